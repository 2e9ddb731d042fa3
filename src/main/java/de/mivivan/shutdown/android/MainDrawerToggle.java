package de.mivivan.shutdown.android;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

final class MainDrawerToggle extends android.support.v4.app.a_2 {

    final MainActivity activity;
    MainDrawerToggle(MainActivity mainActivity, Activity aactivity, DrawerLayout drawerlayout) {
        super(aactivity, drawerlayout);
        activity = mainActivity;
    }

    @Override
    public final void d() {
        activity.getActionBar().setTitle(activity.navigationLabels[activity.contentPosition]);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void c() {
        activity.getActionBar().setTitle(activity.screenTitle);
        activity.invalidateOptionsMenu();
    }
}

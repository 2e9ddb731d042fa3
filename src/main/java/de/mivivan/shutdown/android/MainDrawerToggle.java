/*
 * Swaps the action bar title as the navigation drawer opens and closes for MainActivity, and asks
 * for the options menu to be rebuilt each time.
 */
package de.mivivan.shutdown.android;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class MainDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    final MainActivity activity;
    MainDrawerToggle(MainActivity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        // The title is read from navigationLabels at contentPosition, so contentPosition must be a
        // valid index into that array whenever the drawer closes.
        activity.getActionBar().setTitle(activity.navigationLabels[activity.contentPosition]);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        activity.getActionBar().setTitle(activity.screenTitle);
        activity.invalidateOptionsMenu();
    }
}

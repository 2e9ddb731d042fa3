/*
 * Forwards a tap on a navigation drawer row to MainActivity, which shows the content whose index
 * equals the tapped row's position.
 */
package de.mivivan.shutdown.android;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;
    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showContent(position, true);
    }
}

/*
 * Opens the start-PC popup menu anchored to the tapped overflow icon. It hands itself to
 * PcMenuItemClickListener, which reads the adapter and the row position from it.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.View;
import android.widget.PopupMenu;

import de.mivivan.shutdown.android.R;

final class PcOverflowClickListener implements View.OnClickListener {

    final PcListAdapter adapter;
    final int position;

    PcOverflowClickListener(final PcListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {

        PopupMenu popup = new PopupMenu(adapter.fragment.activity, view);
        popup.inflate(R.menu.popup_start_pc);
        // The menu listener needs this object to reach the adapter, its fragment and the row.
        popup.setOnMenuItemClickListener(new PcMenuItemClickListener(this));
        popup.show();
    }
}

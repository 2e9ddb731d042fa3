/*
 * Handles the popup menu shown from a computer row's overflow icon. Delete removes that computer
 * from the shared repository. If the list is then empty, the activity swaps in a new
 * StartPcFragment; otherwise only the list adapter is refreshed.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.PopupMenu;

import de.mivivan.shutdown.android.R;

final class PcMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final PcOverflowClickListener overflowClick;

    PcMenuItemClickListener(final PcOverflowClickListener overflowClick) {
        this.overflowClick = overflowClick;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean onMenuItemClick(final MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_delete:

                // Deletes the computer at the position captured when the row was bound.
                StartPcFragment.pcRepository.removeSavedComputer(PcListAdapter.getPc(overflowClick.position));
                if (StartPcFragment.pcRepository.getSavedComputers().isEmpty()) {

                    // With no computers left, the whole fragment is replaced in R.id.container
                    // rather than refreshing an empty list.
                    overflowClick.adapter.fragment.activity.replaceFragment(R.id.container, new StartPcFragment(),
                            StartPcFragment.class.getName(), FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                } else {

                    overflowClick.adapter.fragment.adapter.notifyDataSetChanged();
                }
                // True marks the item as handled. Other items return false, so the menu passes
                // them on.
                return true;

            default:

                return false;
        }
    }
}

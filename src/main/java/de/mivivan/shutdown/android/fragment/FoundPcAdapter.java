/*
 * Backs the found-computers list with the repository's active computers, followed by up to two
 * fixed cards. getCount, getItemViewType and getPcItem share one position scheme: the last
 * position is the refresh card, and when fragment.reviewVisible is set the one before it is the
 * rate card. createView inflates the layout for each type and, for the refresh card, hands the
 * inflated views to the fragment so scan events can update them.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.connection.ScanEvent;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.view.MinSizeAdapter;

final class FoundPcAdapter extends MinSizeAdapter {

    final FoundPcFragment fragment;

    FoundPcAdapter(FoundPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object getItem(int position) {
        return getPcItem(position);
    }

    @Override
    public final int getCount() {
        // Example: 2 active computers with review visible give 2 + 1 + 1 = 4 rows. Positions 0 and
        // 1 are computers, 2 is the rate card and 3 is the refresh card.
        int size = FoundPcFragment.pcRepository.getActiveComputers().size() + 1;
        return fragment.reviewVisible ? size + 1 : size;
    }

    private Computer getPcItem(int position) {
        // Null for both extra cards, so callers must not treat getItem as a Computer at those
        // positions.
        if (position == getCount() - 1 || fragment.reviewVisible && position == getCount() - 2) {
            return null;
        } else {
            return FoundPcFragment.pcRepository.getActiveComputers().get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == getCount() - 1) {
            return 1;
        } else if (fragment.reviewVisible && position == getCount() - 2) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final View createView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            // The refresh card is inflated anew each time instead of reusing convertView, and its
            // views are stored on the fragment. Replaying the sticky ScanEvent then brings the
            // fresh card up to the current scan state.
            fragment.card = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.card_refresh, parent, false);
            fragment.statusIcon = (ImageView) fragment.card.findViewById(R.id.card_refresh_imageView);
            fragment.progressBar = (ProgressBar) fragment.card.findViewById(R.id.card_refresh_progressBar);
            fragment.onEventMainThread(de.greenrobot.event.EventBus.getDefault().getStickyEvent(ScanEvent.class));
            convertView = fragment.card;
        } else if (getItemViewType(position) == 2) {
            // A recycled view is reused only if it already holds this card's layout, checked by
            // probing for the card's description view.
            if (convertView == null || convertView.findViewById(R.id.card_rate_description) == null) {
                convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.card_rate, parent, false);
            }
        } else {
            if (convertView == null || convertView.findViewById(R.id.card_pc_description) == null) {
                convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.card_pc, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.card_pc_description);
            textView.setText(getPcItem(position).getName());
        }
        return convertView;
    }

}

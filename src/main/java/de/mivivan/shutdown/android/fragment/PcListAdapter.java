/*
 * Adapter that lists the computers held in StartPcFragment's static pcRepository. Count, items and
 * rows read that list on every call, so changes show after notifyDataSetChanged. Each row shows a
 * computer's name and IP, and its overflow icon gets a PcOverflowClickListener that carries the
 * adapter and the row's position.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.view.MinSizeAdapter;

final class PcListAdapter extends MinSizeAdapter {

    final StartPcFragment fragment;

    PcListAdapter(final StartPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object getItem(final int position) {
        return getPc(position);
    }

    @Override
    public final int getCount() {
        // Reads the live list each time, so it needs no cached copy.
        return StartPcFragment.pcRepository.getSavedComputers().size();
    }

    public static Computer getPc(final int position) {
        return StartPcFragment.pcRepository.getSavedComputers().get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so ids shift when an earlier computer is removed.
        return position;
    }

    @Override
    public final View createView(final int position, final View convertView, final ViewGroup parent) {


        // A recycled row is reused and only rebound. A new one is inflated only when there is
        // none.
        View view = convertView;

        if (view == null) {

            // attachToRoot is false because the list view attaches the row itself.
            view = LayoutInflater.from(fragment.activity).inflate(R.layout.card_pc_start, parent, false);
        }


        ((TextView) view.findViewById(R.id.textView_card_pc_name)).setText(getPc(position).getName());
        ((TextView) view.findViewById(R.id.textView_card_pc_ip)).setText(getPc(position).getIp());


        // A fresh listener is set on every bind, so a recycled row never keeps the position of its
        // earlier use.
        view.findViewById(R.id.imageView_tile_overflow).setOnClickListener(new PcOverflowClickListener(this, position));

        return view;
    }
}

/*
 * Sends a wake-up for the tapped saved computer through WolService, then confirms with a clickable
 * green banner shown for 3000 ms. The banner appears right after WolService.wake returns.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.View;
import android.widget.AdapterView;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.service.WolService;

import net.mivivan.android.banner.BannerBuilder;

final class StartPcItemClickListener implements AdapterView.OnItemClickListener {

    final StartPcFragment fragment;

    StartPcItemClickListener(StartPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map directly to the adapter's items, each of which is cast to a Computer.
        Computer computer = (Computer) fragment.adapter.getItem(position);

        WolService.wake(fragment.activity, computer);
        new BannerBuilder(fragment.activity)
                .setBackgroundColor(0xff99cc00)
                .setDuration(3000)
                .setClickable(true)
                .setIconRes(R.drawable.ic_accept_white)
                .setText(R.string.successfully_sent_start_command)
                .show();
    }

}

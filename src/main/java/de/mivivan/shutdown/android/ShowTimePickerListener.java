package de.mivivan.shutdown.android;

import android.view.View;

import com.doomonafireball.betterpickers.hmspicker.b;

final class ShowTimePickerListener implements View.OnClickListener {

    final ShutdownActivity activity;
    ShowTimePickerListener(ShutdownActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        (new b())
                .a(activity.getFragmentManager())
                .a()
                .a(new TimeSetListener(this))
                .b();
    }
}

/*
 * Routes the three buttons of the about dialog to their targets: positive and negative open two
 * web pages (contact and privacy) in a browser through ACTION_VIEW intents, and neutral opens the
 * in-app license screen.
 */
package de.mivivan.shutdown.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.mivivan.shutdown.android.LicenseActivity;

final class AboutDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The dialog fragment used to start activities. The onClick parameter of the same name is the
     * DialogInterface and shadows it, hence the this.dialog below.
     */
    final AboutDialog dialog;

    AboutDialogClickListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/contact/"));
                this.dialog.startActivity(intent);
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/privacy/shutdown"));
                this.dialog.startActivity(intent);
                break;
            }
            case DialogInterface.BUTTON_NEUTRAL: {
                this.dialog.startActivity(new Intent(this.dialog.getActivity(), LicenseActivity.class));
                break;
            }
        }
    }

}

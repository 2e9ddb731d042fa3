/*
 * Builds a cancelable about dialog that shows the app's version name, rendered as HTML through a
 * formatted string resource. Its feedback, privacy policy and licenses buttons all go to one click
 * listener.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.mivivan.shutdown.android.R;

import net.mivivan.android.base.init.Logger;

public class AboutDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        // The same listener instance serves all three buttons and is given this fragment.
        AboutDialogClickListener onClickListener = new AboutDialogClickListener(this);
        View aboutView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about, null);
        TextView textView = (TextView) aboutView.findViewById(R.id.textView_version);

        // The version name comes from the installed package info. If the lookup fails, the error
        // is logged and the text view keeps its layout default, so the dialog still opens.
        try {
            String versionString = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            Spanned text = Html.fromHtml(getString(R.string.version_string, versionString));
            textView.setText(text);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_launcher)
                .setView(aboutView)
                .setPositiveButton(R.string.send_feedback, onClickListener)
                .setNegativeButton(R.string.privacy_policy, onClickListener)
                .setNeutralButton(R.string.licenses, onClickListener)
                .create();
    }
}

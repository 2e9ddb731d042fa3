/*
 * Fragment helpers on top of the activity's fragment manager: show a fragment over the whole
 * content view, show a dialog under a tag, or swap the fragment in a given container with a tag
 * and transition.
 */
package net.mivivan.android.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;

/**
 * Activity with the fragment helpers the screens share.
 */
public class BaseActivity extends Activity {

    public void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void showDialog(DialogFragment dialog, String tag) {
        dialog.show(getFragmentManager(), tag);
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, int transition) {
        getFragmentManager().beginTransaction().setTransition(transition).replace(containerId, fragment, tag).commit();
    }

}

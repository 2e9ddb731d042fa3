/*
 * Wraps an activity's layout inside an ad container and shows or hides a banner ad in it. The last
 * requested visibility is kept in static fields, so every later controller re-applies it. The
 * constructor registers lifecycle callbacks so the ad is released when the owning activity is
 * destroyed. setContentView must run before setAdVisible, because only setContentView assigns
 * adView.
 */
package de.mivivan.shutdown.android.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.mivivan.shutdown.android.R;

import net.mivivan.android.base.ActivityCallbacksAdapter;
import net.mivivan.android.base.App;

public final class AdController {

    /**
     * Shared by all controllers: initialized becomes true on the first setAdVisible call, and
     * visible holds the last requested state.
     */
    private static boolean initialized = false;
    private static boolean visible = false;

    public static boolean isShowing() {
        return initialized && visible;
    }

    final Activity activity;

    private AdView adView;
    private ViewGroup container;
    private ActivityCallbacksAdapter lifecycleCallbacks = new AdLifecycleCallbacks(this);

    public AdController(Activity activity) {
        this.activity = activity;
        App.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Inflates the ad frame as the root and the caller's layout into its adContainer frame, with
     * the ad starting hidden.
     */
    public final void setContentView(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        container = (ViewGroup) inflater.inflate(R.layout.ad_container, null);
        FrameLayout frameLayout = (FrameLayout) container.findViewById(R.id.adContainer);
        adView = (AdView) container.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        inflater.inflate(layoutResId, frameLayout, true);
        activity.setContentView(container);

        // If any controller has already chosen a visibility, this new view takes it over.
        if (initialized) {
            setAdVisible(visible);
        }
    }

    public final void setAdVisible(boolean visible) {
        // The static flags are set even when the view already matches, so isShowing reports the
        // request rather than the view state.
        initialized = true;
        AdController.visible = visible;

        // A new request is made only when the ad is not already showing.
        if (visible && adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else if (!visible && adView.getVisibility() == View.VISIBLE) {
            release();
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Called both when the ad is hidden and when the activity is destroyed; it also drops the
     * lifecycle callbacks.
     */
    final void release() {
        container.removeView(adView);
        adView.destroy();
        App.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}

/*
 * Fluent builder that collects a banner's colour, icon, title, text, duration and tap behaviour.
 * Setters only store values, so nothing is inflated until show. Each show inflates the banner
 * layout, fills it from the current fields and hands a new Crouton to the library, so one builder
 * can show the same banner again.
 */
package net.mivivan.android.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.mivivan.shutdown.android.R;

/**
 * Builds the banner shown at the top of a screen, over Crouton. A duration of -1 keeps it until it is cleared.
 */
public class BannerBuilder {

    private final Activity activity;
    /**
     * Unset fields keep Java defaults: colour 0, duration 0, not clickable, icon resource 0, and
     * null title and text, which hide their views.
     */
    private int backgroundColor;
    private int duration;
    private boolean clickable;
    private int iconRes;
    private CharSequence title;
    private CharSequence text;

    public BannerBuilder(Activity activity) {
        this.activity = activity;
    }

    public BannerBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public BannerBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public BannerBuilder setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public BannerBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public BannerBuilder setTitle(int title) {
        // Only a resource id is accepted here; it is resolved to text at once through the
        // activity.
        this.title = activity.getString(title);
        return this;
    }

    public BannerBuilder setText(int text) {
        // Resolves the id and delegates, so both overloads fill the same field.
        return setText(activity.getString(text));
    }

    public BannerBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.banner, null);
        view.setBackgroundColor(backgroundColor);
        ((ImageView) view.findViewById(R.id.banner_icon)).setImageResource(iconRes);
        // A null title or text makes its TextView GONE instead of showing an empty line.
        setTextOrHide((TextView) view.findViewById(R.id.banner_title), title);
        setTextOrHide((TextView) view.findViewById(R.id.banner_text), text);

        Crouton crouton = Crouton.make(activity, view)
                .setConfiguration(new Configuration.Builder().setDuration(duration).build());
        // Without setClickable(true), a tap does nothing and the banner stays for its configured
        // duration.
        if (clickable) {
            crouton.setOnClickListener(new BannerClickListener(crouton));
        }
        crouton.show();
    }

    private static void setTextOrHide(TextView view, CharSequence value) {
        if (value == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(value);
        }
    }

    /** A tap hides the banner. */
    private static final class BannerClickListener implements View.OnClickListener {

        private final Crouton crouton;

        BannerClickListener(Crouton crouton) {
            this.crouton = crouton;
        }

        @Override
        public void onClick(View v) {
            Crouton.hide(crouton);
        }
    }

}

/*
 * Compound card view showing an image, a description text and an optional button. Settings come
 * from XML attributes, or from fixed defaults when built without an AttributeSet. They are read
 * once in initAttributes, which then inflates the image-left or image-right layout into this view
 * and binds its children.
 */
package de.mivivan.shutdown.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.Styleable;

public class CardDescription extends RelativeLayout {

    /**
     * layoutMode 1 selects the image-left layout; any other value selects image-right.
     */
    private int layoutMode;
    /**
     * -1 means no image, and the image view is hidden.
     */
    private int imageResId;
    private String imageDescription;
    private boolean centerImage;

    private String buttonText;
    private int buttonIconResId;
    private int buttonTextColor;
    private boolean buttonHidden;

    private CharSequence description;
    /**
     * When not -1, takes precedence over description.
     */
    private int descriptionResId;

    private TextView descriptionView;

    public CardDescription(final Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CardDescription(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CardDescription(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Fills every setting first and then inflates and binds, so the layout choice and visibility
     * depend only on the values set here.
     */
    private void initAttributes(final Context context, final AttributeSet attrs) {

        TypedArray a = null;
        if (attrs == null) {

            // Code-created cards get the image-left layout, no image, and a visible OK button with
            // the blue accept icon and colour.
            layoutMode = 1;
            imageResId = -1;
            imageDescription = null;
            centerImage = true;
            buttonText = getResources().getString(android.R.string.ok);
            buttonIconResId = R.drawable.ic_accept_blue;
            buttonTextColor = getResources().getColor(R.color.blue_main);
            buttonHidden = false;
            description = null;
            descriptionResId = -1;

        } else {

            try {

                // Indexes 0 to 8 below refer to positions in the Styleable.CARD_DESCRIPTION array.
                a = context.getTheme().obtainStyledAttributes(attrs, Styleable.CARD_DESCRIPTION, 0, 0);
                // Each read gives the same default as the code-created branch when the attribute
                // is missing.
                layoutMode = a.getInt(8, 1);
                imageResId = a.getResourceId(5, -1);
                imageDescription = a.getString(6);
                centerImage = a.getBoolean(7, true);
                buttonText = a.getString(0);
                // getString gives null when the attribute is unset, so the OK text is used
                // instead.
                if (buttonText == null) {
                    buttonText = getResources().getString(android.R.string.ok);
                }
                buttonIconResId = a.getResourceId(1, R.drawable.ic_accept_blue);
                buttonTextColor = a.getColor(2, getResources().getColor(R.color.blue_main));
                buttonHidden = a.getBoolean(3, false);

                // Index 4 is read twice: as a resource id when it references one, and as a string
                // for literal text.
                descriptionResId = a.getResourceId(4, -1);
                description = a.getString(4);

            } finally {

                if (a != null) {
                    // Recycled in finally so the TypedArray is released even if a read throws.
                    a.recycle();
                }
            }
        }

        // attachToRoot is true, so the layout's children become children of this view and root is
        // this view.
        View root = LayoutInflater.from(context).inflate((layoutMode == 1)
                ? R.layout.card_description_img_left : R.layout.card_description_img_right, this, true);

        ImageView imageView = (ImageView) root.findViewById(R.id.imageView);
        // With no image the view is GONE, so it takes no space in the layout.
        if (imageResId == -1) {

            imageView.setVisibility(View.GONE);

        } else {

            imageView.setImageResource(imageResId);
            imageView.setContentDescription(imageDescription);

            // A value of 0 in addRule removes CENTER_VERTICAL, in case the layout declared it.
            if (centerImage) {
                ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(CENTER_VERTICAL);
            } else {
                ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(CENTER_VERTICAL, 0);
            }
        }

        ImageView buttonIcon = (ImageView) root.findViewById(R.id.imageView_button);
        TextView buttonTv = (TextView) root.findViewById(R.id.textView_button);
        // A hidden button also hides its divider.
        if (buttonHidden) {

            buttonIcon.setVisibility(View.GONE);
            buttonTv.setVisibility(View.GONE);
            root.findViewById(R.id.divider).setVisibility(View.GONE);

        } else {

            buttonIcon.setImageResource(buttonIconResId);
            buttonTv.setText(buttonText);
            buttonTv.setTextColor(buttonTextColor);
        }

        descriptionView = (TextView) root.findViewById(R.id.textView_description);
        // A resource id wins; otherwise the string is used, and null leaves the text empty.
        if (descriptionResId != -1) {
            descriptionView.setText(descriptionResId);
        } else {
            descriptionView.setText(description);
        }
    }
}

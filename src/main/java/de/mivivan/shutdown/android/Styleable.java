package de.mivivan.shutdown.android;

/**
 * Attribute sets read by the app's own views; each array is in the order of the indexes its view reads.
 */
public final class Styleable {

    public static final int[] CARD_DESCRIPTION = {
            R.attr.buttonText, R.attr.buttonIcon, R.attr.buttonTextColor, R.attr.buttonHidden, R.attr.description,
            R.attr.image, R.attr.imageDescription, R.attr.centerImage, R.attr.layoutMode};

}

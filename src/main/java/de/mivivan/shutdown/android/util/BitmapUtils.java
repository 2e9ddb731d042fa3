package de.mivivan.shutdown.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

    /**
     * Decodes the image resource and scales it to the given size (at least one pixel each way).
     */
    public static Bitmap loadScaledBitmap(Resources resources, int id, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

}

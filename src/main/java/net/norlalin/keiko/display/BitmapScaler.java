/*
 * A static helper that resizes a bitmap, ignoring the source's aspect ratio.
 */
package net.norlalin.keiko.display;

import android.graphics.Bitmap;

public class BitmapScaler {
    /**
     * Scales src to exactly width by height pixels.
     */
    public static Bitmap scale(Bitmap src, int width, int height) {
        // The true flag turns on bilinear filtering for the resize.
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}

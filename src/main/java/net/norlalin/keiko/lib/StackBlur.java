/*
 * Blurs a bitmap's RGB channels with a stack blur: a running sum with triangular weights across
 * each row, then the same down each column. Both passes share a circular stack of div pixel
 * values, so each output pixel costs a fixed number of additions whatever the radius. Alpha is
 * copied from the source pixel unchanged. The result is either the input bitmap or a mutable copy,
 * chosen by canReuseInBitmap, and a radius below 1 returns null.
 */
package net.norlalin.keiko.lib;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class StackBlur {
    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        // With canReuseInBitmap the original is overwritten, and setPixels at the end requires it
        // to be mutable.
        Bitmap bitmap = canReuseInBitmap ? original : original.copy(original.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window width; radius 2 gives 5 pixels with weights 1, 2, 3, 2, 1.
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // Lookup table dividing a weighted channel sum by the total kernel weight.
        int[] dv = new int[((((div + 1) >> 1) * ((div + 1) >> 1)) * 256)];
        // (div + 1) >> 1 is radius + 1, and its square is the total kernel weight. Radius 2 gives
        // 9, so the table has 9 * 256 = 2304 entries and covers the largest sum, 255 * 9 = 2295.
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / (((div + 1) >> 1) * ((div + 1) >> 1));
        }
        // Circular buffer of the div pixels in the window, with one red, green, blue triple per
        // row.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        int r1 = radius + 1;
        int index = 0;
        int yw = 0;
        // Horizontal pass into the separate channel buffers.
        for (int y = 0; y < h; y++) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Primes the window for x = 0, clamping positions past either end of the row to the
            // edge pixel. The left half and centre go to outsum, and the right half goes to insum.
            for (int i2 = -radius; i2 <= radius; i2++) {
                int color = pix[Math.min(wm, Math.max(i2, 0)) + index];
                int[] sir = stack[(radius + i2) % div];
                sir[0] = (16711680 & color) >> 16;
                sir[1] = (65280 & color) >> 8;
                sir[2] = color & 255;
                int rbs = r1 - Math.abs(i2);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i2 > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            for (int x = 0; x < w; x++) {
                // Example with radius 1 on one channel of the row 0, 90, 180: weights 1, 2, 1 over
                // the clamped 0, 0, 90 sum to 90, so the first output is dv[90] = 22.
                r[index] = dv[rsum];
                g[index] = dv[gsum];
                b[index] = dv[bsum];
                // Subtracting outsum slides the weights one pixel. The oldest entry then leaves
                // outsum, and its stack cell is refilled with the pixel radius + 1 to the right,
                // clamped to the last column.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir2 = stack[((stackpointer - radius) + div) % div];
                routsum -= sir2[0];
                goutsum -= sir2[1];
                boutsum -= sir2[2];
                if (y == 0) {
                    // vmin depends only on x, so it is filled on the first row and reused for
                    // every later row.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int color2 = pix[yw + vmin[x]];
                sir2[0] = (16711680 & color2) >> 16;
                sir2[1] = (65280 & color2) >> 8;
                sir2[2] = color2 & 255;
                rinsum += sir2[0];
                ginsum += sir2[1];
                binsum += sir2[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The new centre pixel moves from the incoming sum to the outgoing sum.
                stackpointer = (stackpointer + 1) % div;
                int[] sir3 = stack[stackpointer % div];
                routsum += sir3[0];
                goutsum += sir3[1];
                boutsum += sir3[2];
                rinsum -= sir3[0];
                ginsum -= sir3[1];
                binsum -= sir3[2];
                index++;
            }
            yw += w;
        }
        // Vertical pass writing back into pix, keeping the alpha channel.
        for (int x2 = 0; x2 < w; x2++) {
            int rinsum2 = 0;
            int ginsum2 = 0;
            int binsum2 = 0;
            int routsum2 = 0;
            int goutsum2 = 0;
            int boutsum2 = 0;
            int rsum2 = 0;
            int gsum2 = 0;
            int bsum2 = 0;
            // yi starts radius rows above the top. Math.max clamps those rows to row 0, and the i3
            // < hm check stops yi at the last row.
            int yi = (-radius) * w;
            for (int i3 = -radius; i3 <= radius; i3++) {
                int pos = x2 + Math.max(0, yi);
                int[] sir4 = stack[radius + i3];
                sir4[0] = r[pos];
                sir4[1] = g[pos];
                sir4[2] = b[pos];
                int rbs2 = r1 - Math.abs(i3);
                rsum2 += r[pos] * rbs2;
                gsum2 += g[pos] * rbs2;
                bsum2 += b[pos] * rbs2;
                if (i3 > 0) {
                    rinsum2 += sir4[0];
                    ginsum2 += sir4[1];
                    binsum2 += sir4[2];
                } else {
                    routsum2 += sir4[0];
                    goutsum2 += sir4[1];
                    boutsum2 += sir4[2];
                }
                if (i3 < hm) {
                    yi += w;
                }
            }
            int stackpointer2 = radius;
            int y2 = 0;
            int yi2 = x2;
            while (y2 < h) {
                pix[yi2] = ((-16777216 & pix[yi2]) | (dv[rsum2] << 16)) | (dv[gsum2] << 8) | dv[bsum2];
                rsum2 -= routsum2;
                gsum2 -= goutsum2;
                bsum2 -= boutsum2;
                int[] sir5 = stack[((stackpointer2 - radius) + div) % div];
                routsum2 -= sir5[0];
                goutsum2 -= sir5[1];
                boutsum2 -= sir5[2];
                if (x2 == 0) {
                    // Stores row offsets already multiplied by w, computed once on the first
                    // column and reused for the rest.
                    vmin[y2] = Math.min(y2 + r1, hm) * w;
                }
                int p = x2 + vmin[y2];
                sir5[0] = r[p];
                sir5[1] = g[p];
                sir5[2] = b[p];
                rinsum2 += sir5[0];
                ginsum2 += sir5[1];
                binsum2 += sir5[2];
                rsum2 += rinsum2;
                gsum2 += ginsum2;
                bsum2 += binsum2;
                stackpointer2 = (stackpointer2 + 1) % div;
                int[] sir6 = stack[stackpointer2];
                routsum2 += sir6[0];
                goutsum2 += sir6[1];
                boutsum2 += sir6[2];
                rinsum2 -= sir6[0];
                ginsum2 -= sir6[1];
                binsum2 -= sir6[2];
                y2++;
                yi2 += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

/*
 * Each call asks the activity's default display for its real metrics in a fresh DisplayMetrics, so
 * the size reflects the orientation at the time of the call.
 */
package net.norlalin.keiko.display;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The full size of the screen in pixels, system bars included.
 */
public class ScreenMetrics {
    private static DisplayMetrics real(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Unlike getMetrics, getRealMetrics does not subtract the system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Activity activity) {
        return real(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return real(activity).heightPixels;
    }
}

/*
 * Image-loader displayer that keeps its superclass's rounded-corner drawing and then fades the
 * target view in.
 */
package net.norlalin.keiko.lib;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

public class CoverFadeListener extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
{
    private int fadeDuration;

    /**
     * round goes to the superclass as its corner-radius setting; duration is the fade length in
     * milliseconds.
     */
    public CoverFadeListener(int duration, int round)
    {
        super(round);
        fadeDuration = duration;
    }

    /**
     * After the superclass handles the bitmap, the view from view.getWrappedView() fades in over fadeDuration
     * ms.
     */
    @Override
    public void display(Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware view, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom)
    {
        super.display(loadedImage, view, loadedFrom);
        fadeIn(view.getWrappedView(), fadeDuration);
    }

    /**
     * Animates alpha from 0 to 1 with deceleration, so the view starts fully transparent and slows
     * as it turns opaque. A null view is ignored.
     */
    public static void fadeIn(View view, int duration)
    {
        if(view == null)
            return;

        AlphaAnimation fadein = new AlphaAnimation(0, 1);
        fadein.setDuration(duration);
        fadein.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fadein);
    }
}

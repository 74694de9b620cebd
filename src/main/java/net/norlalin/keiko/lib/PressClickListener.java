/*
 * Touch listener that darkens an image view with a translucent grey filter while it is pressed. It
 * clears the filter on release, on cancel, or once the finger moves too far. The down position is
 * kept across calls to decide at release whether the gesture was a tap. Every event returns false,
 * so the view's own touch handling still runs.
 */
package net.norlalin.keiko.lib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PressClickListener implements View.OnTouchListener {
    /**
     * When null, the touched view itself is cast to ImageView and tinted.
     */
    private ImageView target = null;
    private float downX, downY;
    private boolean isTap = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A view that is not an ImageView makes the cast throw; the catch swallows it and the
        // event still returns false.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                isTap = true;
                if (target != null)
                    target.setColorFilter(0x50222222);
                else
                    ((ImageView) v).setColorFilter(0x50222222);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (target != null)
                    target.setColorFilter(null);
                else
                    ((ImageView) v).setColorFilter(null);

                // A clickable view clicks through its own touch handling; otherwise a click fires
                // only when the finger stayed within 40 px on both axes since the last ACTION_DOWN.
                if (isTap && !v.isClickable())
                    v.performClick();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (target != null)
                    target.setColorFilter(null);
                else
                    ((ImageView) v).setColorFilter(null);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Once past the threshold, isTap stays false until the next ACTION_DOWN, even if
                // the finger comes back.
                if (Math.abs(event.getX() - downX) > 40 || Math.abs(event.getY() - downY) > 40) {
                    if (target != null)
                        target.setColorFilter(null);
                    else
                        ((ImageView) v).setColorFilter(null);
                    isTap = false;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}

/*
 * Touch listener that dims an image with a translucent grey colour filter while a finger is down.
 * The dim is removed on release, on cancel, or after a move beyond 40 px. It never consumes
 * events.
 */
package net.norlalin.keiko.lib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PressDimListener implements View.OnTouchListener {
    private ImageView target = null;
    private float downX, downY;
    private boolean isTap = true;

    public PressDimListener(){}

    /**
     * Tints target instead of the touched view, so the listener can sit on a view that is not an
     * ImageView.
     */
    public PressDimListener(ImageView target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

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

                if (isTap)
                {
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (target != null)
                    target.setColorFilter(null);
                else
                    ((ImageView) v).setColorFilter(null);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The distance is measured from the ACTION_DOWN point, not from the previous move.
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

/*
 * Detects the direction of a touch's first move, only while touchDistance is 0. It sets
 * touchDistance to 1 for down or -1 for up once the finger is more than 1 pixel from touchY, then
 * zeroes touchY so ScrollDeltaListener can add to it. The event is never consumed.
 */
package net.norlalin.keiko.comment;

import android.view.MotionEvent;
import android.view.View;

class CommentTouchListener implements View.OnTouchListener {
    final CommentList panel;
    CommentTouchListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_MOVE && panel.touchDistance == 0) {

            if (event.getRawY() - panel.touchY > 1) {
                // 手指向下
                panel.touchDistance = 1;
                panel.touchY = 0;
            } else if (event.getRawY() - panel.touchY < -1) {
                // 手指向上
                panel.touchDistance = -1;
                panel.touchY = 0;
            }
        }
        return false;
    }
}

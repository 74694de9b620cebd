/*
 * Swipe-to-refresh container that stops intercepting a gesture once the finger drifts sideways
 * beyond the touch slop, leaving horizontal swipes to its children.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class kSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private int touchSlop;

    public kSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = MotionEvent.obtain(event).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 px, a move from x 100 to x 120 exceeds it, so false is
                // returned without consulting the parent class.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

}

/*
 * Horizontal scroller that forwards each scroll change to an optional HorizontalScrollListener. It
 * also stops claiming a gesture once the finger has moved vertically by more than the system touch
 * slop. Each constructor reads that slop from ViewConfiguration so the threshold scales with
 * screen density.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class kHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollListener scrollListener;
    private float lastTouchY;
    private int touchSlop;

    public kHorizontalScrollView(Context c) {
        super(c);
        touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
    }

    public kHorizontalScrollView(Context c, AttributeSet a) {
        super(c, a);
        touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
    }

    public kHorizontalScrollView(Context c, AttributeSet a, int y) {
        super(c, a, y);
        touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
    }

    public void setScrollChangeListener(HorizontalScrollListener l) {
        scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, ol, ot);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the Y where the gesture began, so later moves can measure vertical
                // travel from it.
                lastTouchY = MotionEvent.obtain(ev).getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float yDiff = Math.abs(ev.getY() - lastTouchY);
                // Returning false once vertical travel exceeds the slop leaves the gesture to the
                // child views, whatever the horizontal travel is.
                if (yDiff > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

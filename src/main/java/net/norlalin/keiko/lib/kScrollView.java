/*
 * Vertical scroller that can be switched off and reports each scroll change to a BoundsListener. A
 * Layouter sees every overscroll step, and a TouchListener gets every intercepted touch first.
 * overScrollBy damps movement before passing it on. overScrollRange sets how far past either end
 * the content may be pulled.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class kScrollView extends ScrollView {

    public kScrollView(Context c) {
        super(c);
    }

    public kScrollView(Context c, AttributeSet a) {
        super(c, a);
    }

    public kScrollView(Context c, AttributeSet a, int y) {
        super(c, a, y);
    }

    private BoundsListener scrollListener;
    private Layouter overScrollListener;
    private TouchListener touchListener;
    private boolean scrollEnabled = true;
    /**
     * Passed as the vertical overscroll limit, so 0 keeps scrolling within the content.
     */
    private int overScrollRange = 0;

    public void setScrollListener(BoundsListener l) {
        scrollListener = l;
    }

    public void setOverScrollListener(Layouter l) {
        overScrollListener = l;
    }

    public void setOverScrollRange(int i) {
        overScrollRange = i;
    }

    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        if (scrollListener != null) {
            scrollListener.onBoundsChanged(l, t, ol, ot);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        if (overScrollListener != null) {
            // Once already past either end, movement is cut to 55% before the Layouter sees it,
            // and the superclass then gets 95% of that. A 20 px drag past the top gives 11 to the
            // listener and 10 to the scroll; within range it gives 20 and 19.
            if (scrollY > scrollRangeY || scrollY < 0) {
                deltaY *= 0.55f;
            }
            overScrollListener.layout(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, (int) (deltaY * 0.95f),
                scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, overScrollRange, isTouchEvent);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setTouchListener(TouchListener l) {
        touchListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener sees the event even while scrolling is disabled.
        if (touchListener != null) touchListener.onTouch(ev);
        // With scrolling disabled the view never intercepts or handles touches, so every touch
        // falls through to its children and parents.
        return isScrollEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollEnabled() && super.onTouchEvent(ev);
    }
}

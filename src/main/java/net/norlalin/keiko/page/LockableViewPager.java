/*
 * ViewPager whose swiping can be switched off. While swipeEnabled is false, which is its default,
 * both touch methods return false, so the pager neither pages on touch nor intercepts its
 * children's gestures; when it is true, ViewPager's own handling runs.
 */
package net.norlalin.keiko.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

class LockableViewPager extends ViewPager {
    private boolean swipeEnabled;
    final MyMedalPage owner;

    public LockableViewPager(MyMedalPage owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}

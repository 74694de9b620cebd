/*
 * Every touch sets touchMoved. On release, the hint, which is the parent of the touched button, is
 * removed from its holder, the holder gets a Boolean tag, and the hint takes a fixed id. The page
 * then recomputes the visible hints for its current view mode.
 */
package net.norlalin.keiko.page;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "load image" button of a mobile-data hint. The touch is marked as taken, so the page tap
 * zones ignore it; on release the image is loaded in place of the hint.
 */
class CacheHintTouchListener implements View.OnTouchListener {
    final ArticlePage page;

    CacheHintTouchListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        page.touchMoved = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View hint = (View) v.getParent();
            ViewGroup holder = (ViewGroup) hint.getParent();
            // A hint that was already removed has no holder, so a second release does nothing.
            if (holder == null)
                return true;
            holder.setTag(2131034388, Boolean.valueOf(true));
            holder.removeView(hint);
            // The hint slot is free again, and the visible set is recomputed.
            hint.setId(2131034387);
            page.visibleHintKey = "";
            // viewMode 1 refreshes through the pager; any other mode refreshes from the scroll
            // view's current vertical offset.
            if (page.viewMode == 1)
                page.refreshHintsAtPager();
            else
                page.refreshHintsAtScroll(page.contentScroll.getScrollY());
        }
        return true;
    }
}

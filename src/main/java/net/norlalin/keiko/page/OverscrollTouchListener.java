/*
 * Touch handler for the scroll-mode reader. A short tap toggles the menu, or pages by vertical
 * zone when tapPaging is on. Releasing a drag acts on the overscroll flags set by
 * OverscrollListener: it loads the previous or next chapter, or snaps back to the edge. It then
 * returns the labels to their hidden positions.
 */
package net.norlalin.keiko.page;

import android.view.MotionEvent;
import android.view.View;

class OverscrollTouchListener implements View.OnTouchListener {
    final ArticlePage page;
    private float downX;
    private float downY;
    private boolean tracking;

    OverscrollTouchListener(ArticlePage page) {
        this.page = page;
        // Starting true lets a release be handled as a tap even if no down event was seen first.
        this.tracking = true;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            this.downY = event.getY();
            this.tracking = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.tracking) {
                // Without tapPaging every tap toggles the menu, and true is returned so the scroll
                // view does not handle the release.
                if (!this.page.app.settings.style.tapPaging) {
                    if (this.page.isMenuShown) {
                        this.page.hideMenu();
                    } else {
                        this.page.showMenu();
                    }
                    return true;
                } else if (this.downY < this.page.zoneTop) {
                    this.page.goPrevPage();
                } else if (this.downY > this.page.zoneBottom) {
                    this.page.goNextPage();
                } else if (this.page.isMenuShown) {
                    this.page.hideMenu();
                } else {
                    this.page.showMenu();
                }
            } else {
                // A release after a drag or cancel: an armed pull changes chapter, and an unarmed
                // overscroll scrolls back to the edge.
                if (this.page.isPageLoaded) {
                    this.page.loadPreviousChapter();
                } else if (this.page.isScrolledToEnd) {
                    this.page.contentScroll.smoothScrollTo(0, 0);
                    this.page.isScrolledToEnd = false;
                }
                if (this.page.isContentReady) {
                    this.page.loadNextChapter();
                } else if (this.page.hasCachedContent) {
                    // Target is the largest scroll offset: for a content bottom of 3000, padding
                    // 40 and viewport 1800, it scrolls to 1240.
                    this.page.contentScroll.smoothScrollTo(0, (this.page.contentLayout.getBottom() + this.page.contentScroll.getPaddingBottom()) - this.page.contentScroll.getHeight());
                    this.page.hasCachedContent = false;
                }
                this.page.isPageLoaded = false;
                this.page.isContentReady = false;
                this.page.topProgressLabel.setY(this.page.topBarHiddenY);
                this.page.bottomProgressLabel.setY(this.page.bottomBarHiddenY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.tracking = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(event.getX() - this.downX) > 50.0f || Math.abs(event.getY() - this.downY) > 50.0f)) {
            this.tracking = false;
        }
        // Returning false leaves the event to the scroll view as well, except for the menu-only
        // tap case above.
        return false;
    }
}

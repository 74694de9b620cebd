package net.norlalin.keiko.page;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for the paged reader. It forwards every event to the pager so swipes still turn
 * pages, then treats a short, still touch as a tap. A tap either closes an open menu or is
 * resolved by position: the left and right edge zones, then the top and bottom zones, turn pages,
 * and the middle opens the menu. Menu changes happen only while dragMode is 0.
 */
class PageTouchListener implements View.OnTouchListener {
    final ArticlePage page;
    private float downX;
    private float downY;
    private boolean tracking;

    PageTouchListener(ArticlePage page) {
        this.page = page;
        this.tracking = true;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // The pager sees the event first, so a swipe turns the page even when the tap logic below
        // ignores it.
        this.page.pager.dispatchTouchEvent(event);
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = event.getX();
                this.downY = event.getY();
                this.tracking = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release is ignored as a tap once touchMoved is set, and the flag is cleared
                // for the next gesture.
                if (this.page.touchMoved) {
                    this.tracking = false;
                    this.page.touchMoved = false;
                    return false;
                } else if (this.page.isMenuShown && this.tracking) {
                    if (this.page.dragMode == 0) {
                        this.page.hideMenu();
                    }
                    return false;
                } else if (this.tracking) {
                    // Left/right edge zones swap direction when the config asks for it
                    if (this.page.app.settings.style.leftHanded) {
                        if (this.downX < this.page.zoneLeft) {
                            this.page.goNextPage();
                        } else if (this.downX > this.page.zoneRight) {
                            this.page.goPrevPage();
                        } else if (this.downY < this.page.zoneTop) {
                            this.page.goPrevPage();
                        } else if (this.downY > this.page.zoneBottom) {
                            this.page.goNextPage();
                        } else if (this.page.isMenuShown) {
                            if (this.page.dragMode == 0) {
                                this.page.hideMenu();
                            }
                        } else if (this.page.dragMode == 0) {
                            this.page.showMenu();
                        }
                    } else if (this.downX < this.page.zoneLeft) {
                        this.page.goPrevPage();
                    } else if (this.downX > this.page.zoneRight) {
                        this.page.goNextPage();
                    } else if (this.downY < this.page.zoneTop) {
                        this.page.goPrevPage();
                    } else if (this.downY > this.page.zoneBottom) {
                        this.page.goNextPage();
                    } else if (this.page.isMenuShown) {
                        if (this.page.dragMode == 0) {
                            this.page.hideMenu();
                        }
                    } else if (this.page.dragMode == 0) {
                        this.page.showMenu();
                    }
                }
                // Cleared after every release, so the return value tells the view to stop
                // consuming this gesture.
                this.tracking = false;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.tracking = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(event.getX() - this.downX) > 50.0f || Math.abs(event.getY() - this.downY) > 50.0f)) {
                this.tracking = false;
            }
        } catch (Exception e) {
        }
        // The result follows tracking: true after a down event or a small move, so the view keeps
        // receiving the gesture; false once it becomes a drag or ends.
        return this.tracking;
    }
}

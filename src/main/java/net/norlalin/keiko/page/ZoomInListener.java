/*
 * Finishes the reader's zoom into menu mode. When the animation ends, the pager stops clipping,
 * gets a small page margin and is scrolled back to the current page, and then isAnimating is
 * cleared.
 */
package net.norlalin.keiko.page;

import android.animation.Animator;
import android.widget.RelativeLayout;

/**
 * End of the menu zoom: the neighbouring pages are shown, as in showMenu without animation.
 */
class ZoomInListener implements Animator.AnimatorListener {
    final ArticlePage page;

    ZoomInListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clipping is turned off on both the pager and its parent, otherwise the neighbouring
        // pages drawn into the padding would be cut off. The parent must be a RelativeLayout, or
        // the cast throws.
        page.pager.setClipChildren(false);
        page.pager.setClipToPadding(false);
        ((RelativeLayout) page.pager.getParent()).setClipChildren(false);
        page.pager.setPageMargin(page.paddingSmall);
        page.scrollPagerToCurrent();
        page.isAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled animation only clears isAnimating; clipping and margin stay as they were.
        page.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

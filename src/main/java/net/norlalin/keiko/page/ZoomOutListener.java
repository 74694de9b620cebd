/*
 * Finishes the zoom back to full size. It undoes ZoomInListener's changes once the animation ends,
 * rescrolls to the current page and clears isAnimating.
 */
package net.norlalin.keiko.page;

import android.animation.Animator;
import android.widget.RelativeLayout;

/**
 * End of the zoom back to full size, as in hideMenu without animation.
 */
class ZoomOutListener implements Animator.AnimatorListener {
    final ArticlePage page;

    ZoomOutListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clipping is restored on the pager and on its RelativeLayout parent, and the margin is
        // set back to 0.
        page.pager.setClipChildren(true);
        page.pager.setClipToPadding(true);
        ((RelativeLayout) page.pager.getParent()).setClipChildren(true);
        page.pager.setPageMargin(0);
        page.scrollPagerToCurrent();
        page.isAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // As in ZoomInListener, a cancelled animation only releases isAnimating.
        page.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

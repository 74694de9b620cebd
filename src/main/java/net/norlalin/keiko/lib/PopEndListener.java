/*
 * Completion listener for Page.popPage. At start it calls onUncovered on the revealed page and
 * onCovered on the one below it. At end it hides the overlay, detaches the popped page, and brings
 * the revealed view to the front before firing its callback.
 */
package net.norlalin.keiko.lib;

import android.animation.Animator;
import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.ItemHolder;

class PopEndListener implements Animator.AnimatorListener {
    final Page page;

    PopEndListener(Page page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animArg) {
        page.app.overlayView.setVisibility(View.GONE);

        page.trackPageEnd();
        page.detach();

        try
        {
            if (page.behind != null) {
                page.behind.bringToFront();
                ((ItemHolder)page.behind.getTag(R.id.pageholder)).item.fireCallback();
            }
        }
        catch (Exception ignore) {

        }

        page.behind = null;
        page.behindMost = null;
        // Cleared last and outside the try, so it runs even when the callbacks above throw, and
        // later transitions are unblocked.
        page.app.suspended = false;
    }

    @Override
    public void onAnimationRepeat(Animator animArg) {

    }

    @Override
    public void onAnimationCancel(Animator animArg) {

    }

    @Override
    public void onAnimationStart(Animator animArg) {
        try {
            if (page.behind != null)
                ((ItemHolder)page.behind.getTag(R.id.pageholder)).item.onUncovered();

            if (page.behindMost != null)
                ((ItemHolder)page.behindMost.getTag(R.id.pageholder)).item.onCovered();
        }
        catch (Exception ignore) {

        }
    }
}

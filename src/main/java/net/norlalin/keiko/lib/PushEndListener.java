/*
 * Completion listener for Page.pushPage. At start it calls onPopping on the page being covered. At
 * end it hides the overlay, marks the pushed page visible and starts tracking it, then calls
 * onShown on behind and onHidden on behindMost. Finally it clears the stored views and
 * app.suspended.
 */
package net.norlalin.keiko.lib;

import android.animation.Animator;
import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.ItemHolder;

class PushEndListener implements Animator.AnimatorListener {
    final Page page;

    PushEndListener(Page page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animArg) {
        page.app.overlayView.setVisibility(View.GONE);

        page.visibleState = 1;
        page.trackPageStart();

        try {
            if (page.behind != null) {
                ((ItemHolder)page.behind.getTag(R.id.pageholder)).item.onShown();

                if (page.behindMost != null)
                    ((ItemHolder)page.behindMost.getTag(R.id.pageholder)).item.onHidden();

                // Parks behind one screen width to the left, off-screen, until popPage moves it.
                page.behind.setX(-page.app.displayMetrics.widthPixels);
            }
        }
        catch (Exception ignore) {

        }

        page.behind = null;
        page.behindMost = null;
        // Reached even when the callbacks above throw, so later transitions are unblocked.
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
                ((ItemHolder)page.behind.getTag(R.id.pageholder)).item.onPopping();
        }
        catch (Exception ignore) {

        }
    }
}

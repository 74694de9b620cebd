/*
 * Animator listener for the slide-back after a swipe is cancelled. Only the end event acts: it
 * resets the shared controller's overlay, the back page position and the dragging flag.
 */
package net.norlalin.keiko;

import android.animation.Animator;
import android.view.View;

/**
 * Ends a cancelled swipe back: the top page is back in place, so the overlay hides and the page
 * behind is parked off-screen again, as after a push.
 */
class SwipeCancelListener implements Animator.AnimatorListener {
    final AppController controller;

    SwipeCancelListener(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.overlayView.setVisibility(View.GONE);
        // Moving the back page one screen width to the left hides it off-screen.
        controller.backView.setX(-controller.displayMetrics.widthPixels);
        // This is cleared last, so MainActivity passes touches to the pages again only after the
        // views are reset.
        controller.dragging = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

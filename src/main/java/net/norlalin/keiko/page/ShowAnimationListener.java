/*
 * Animation listener for the detail page. All three callbacks are required by
 * Animation.AnimationListener and are left empty, so attaching it does not change how the
 * animation runs.
 */
package net.norlalin.keiko.page;

import android.view.animation.Animation;

/**
 * Fade-in of the blurred cover: nothing to do once it ends.
 */
class ShowAnimationListener implements Animation.AnimationListener {
    final BookDetailPage page;

    ShowAnimationListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

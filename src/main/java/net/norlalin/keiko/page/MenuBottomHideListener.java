/*
 * Animation listener attached to the bottom menu's slide-out; only the end callback acts, and the
 * start and repeat callbacks are empty.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bottom menu once its slide-out ends.
 */
class MenuBottomHideListener implements Animation.AnimationListener {
    final ArticlePage page;

    MenuBottomHideListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the menu stops taking layout space.
        page.menuBottom.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Animation listener for the top menu's slide-out; the end callback hides it and the other two
 * callbacks do nothing.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the top menu once its slide-out ends.
 */
class MenuHideListener implements Animation.AnimationListener {
    final ArticlePage page;

    MenuHideListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Set only at the end, so the menu stays visible while it slides.
        page.menuTop.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

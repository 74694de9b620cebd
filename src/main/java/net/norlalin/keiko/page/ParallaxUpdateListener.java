/*
 * Moves both background layers on each animation frame according to the animator's value. At value
 * 0 the left layer sits at its origin and the right layer at (-shiftWidth, shiftHeight); at value
 * shiftWidth the two have swapped places.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;

class ParallaxUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BindAccountPage page;

    ParallaxUpdateListener(BindAccountPage page) {
        this.page = page;
    }

    // Both layers move diagonally in opposite directions at a 30 degree slope.
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        page.leftBackground.setTranslationX(-(Float) animation.getAnimatedValue());
        page.leftBackground.setTranslationY((Float) animation.getAnimatedValue() / 1.7320508F);
        page.rightBackground.setTranslationX(-page.shiftWidth + (Float) animation.getAnimatedValue());
        page.rightBackground.setTranslationY(page.shiftHeight - (Float) animation.getAnimatedValue() / 1.7320508F);
    }

}

/*
 * Moves ProfilePage's two bubble layers in opposite directions as an animator runs. The left layer
 * moves left and down from zero. The right layer starts bubbleShiftDistance to the left at
 * progressRatio and moves right and up.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;

class ParallaxAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ProfilePage owner;

    ParallaxAnimationListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedValue is cast to float, so the animator must produce float values or this
        // throws ClassCastException.
        owner.leftBubbles.setTranslationX(-(float) animation.getAnimatedValue());
        // Dividing by 3.732051 keeps the vertical move a fixed fraction of the horizontal one; a
        // value of 37.32 gives a Y shift of 10.
        owner.leftBubbles.setTranslationY((float) animation.getAnimatedValue() / 3.732051f);

        // With bubbleShiftDistance 100 and a value of 37.32, the right layer sits at X -62.68 and Y
        // progressRatio - 10.
        owner.rightBubbles.setTranslationX(-owner.bubbleShiftDistance + (float) animation.getAnimatedValue());
        owner.rightBubbles.setTranslationY(owner.progressRatio - (float) animation.getAnimatedValue() / 3.732051f);
    }
}

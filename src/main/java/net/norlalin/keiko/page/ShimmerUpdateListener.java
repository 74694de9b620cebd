/*
 * Moves both stripe layers on each animator frame along a 30-degree diagonal, with tan 30° =
 * 1/sqrt(3). As the value grows, the left layer slides left and down and the right layer slides
 * right and up.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;

class ShimmerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PasswordChangePage owner;

    ShimmerUpdateListener(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        owner.leftStripes.setTranslationX(-((float) valueAnimator.getAnimatedValue()));
        owner.leftStripes.setTranslationY(((float) valueAnimator.getAnimatedValue()) / 1.7320508f);
        // At value 0 the right layer is at (-shimmerWidth, shimmerHeight) and the left at (0, 0).
        // At value shimmerWidth the two positions are swapped.
        owner.rightStripes.setTranslationX(-owner.shimmerWidth + ((float) valueAnimator.getAnimatedValue()));
        owner.rightStripes.setTranslationY(owner.shimmerHeight - ((float) valueAnimator.getAnimatedValue()) / 1.7320508f);
    }
}

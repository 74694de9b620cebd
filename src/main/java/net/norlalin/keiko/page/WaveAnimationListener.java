/*
 * Moves both wave layers on each animation frame. The left layer slides left and down by the
 * animated value along a 30° slope, while the right layer moves from (-waveWidth, waveHeight) back
 * toward (0, 0). For example, at value 676 the left layer is at (-676, 390) and the right at (0,
 * 0).
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;

class WaveAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ResetPasswordPage page;
    WaveAnimationListener(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        page.leftWaveLayer.setTranslationX(-1 * (float)animator.getAnimatedValue());
        page.leftWaveLayer.setTranslationY((float)animator.getAnimatedValue()/1.7320508f);
        page.rightWaveLayer.setTranslationX(-1 * page.waveWidth+(float)animator.getAnimatedValue());
        page.rightWaveLayer.setTranslationY(page.waveHeight-(float)animator.getAnimatedValue()/1.7320508f);
    }
}

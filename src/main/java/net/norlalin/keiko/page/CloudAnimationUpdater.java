/*
 * On each animation frame, moves two cloud layers in opposite directions from one animated float
 * value. The right layer is offset by the page's float width and height.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;

class CloudAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
	final LoginPage page;
	
	CloudAnimationUpdater(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		page.leftCloudLayer.setTranslationX(-(Float) animation.getAnimatedValue());
		// Dividing by √3 (1.7320508) sets the path 30 degrees from horizontal; for example, a
		// value of 173.2 gives X -173.2 and Y 100.
		page.leftCloudLayer.setTranslationY(((Float) animation.getAnimatedValue()) / 1.7320508f);
		page.rightCloudLayer.setTranslationX(-page.floatWidth + (Float) animation.getAnimatedValue());
		page.rightCloudLayer.setTranslationY(page.floatHeight - ((Float) animation.getAnimatedValue()) / 1.7320508f);
	}
}

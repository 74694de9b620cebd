/*
 * Moves the login page's two background columns in opposite directions along a 30 degree diagonal,
 * dy = dx / sqrt 3. At value 0 the left column sits at (0, 0) and the right at (-scrollWidth,
 * scrollHeight); at scrollWidth they have swapped places.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;

class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final ThirdPartyLoginPage page;

    ScrollUpdateListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        page.leftColumn.setTranslationX(-(float) animation.getAnimatedValue());
        page.leftColumn.setTranslationY((float) animation.getAnimatedValue() / 1.7320508f);
        page.rightColumn.setTranslationX(-page.scrollWidth + (float) animation.getAnimatedValue());
        page.rightColumn.setTranslationY(page.scrollHeight - (float) animation.getAnimatedValue() / 1.7320508f);
    }
}

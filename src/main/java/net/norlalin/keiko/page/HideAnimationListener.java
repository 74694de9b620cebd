/*
 * Animation listener on the book detail cover that finishes the cover swap when a fade ends.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade-out of the old blurred cover (tagged "end"): the front view takes the new bitmap and the overlay goes.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final BookDetailPage page;

    HideAnimationListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The "end" tag limits the swap to fades carrying that tag, and clearing the tag keeps the
        // swap from running twice.
        if ("end".equals(page.coverView1.getTag())) {
            page.coverView1.setTag(null);
            page.coverView1.clearAnimation();
            page.coverView1.setImageBitmap(page.bitmapCache);
            page.coverView2.setVisibility(View.GONE);
            page.coverView2.setImageBitmap(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

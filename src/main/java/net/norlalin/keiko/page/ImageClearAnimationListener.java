/*
 * Only the end callback acts: once the animation finishes, it drops the bitmap from the profile
 * header's blur view and sets that view to GONE.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.view.animation.Animation;

class ImageClearAnimationListener implements Animation.AnimationListener {
    final UserProfilePage page;

    ImageClearAnimationListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Animation finished: clear image and hide ImageView
        page.headerBlur.setImageBitmap(null);
        // GONE also takes the view out of layout, so it no longer occupies space in the header.
        page.headerBlur.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}

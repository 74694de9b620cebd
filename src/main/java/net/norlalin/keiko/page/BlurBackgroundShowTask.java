package net.norlalin.keiko.page;

import android.view.View;

class BlurBackgroundShowTask implements Runnable {

    final BlurBackgroundTask page;

    BlurBackgroundShowTask(BlurBackgroundTask page) {
        this.page = page;
    }

    @Override
    public void run() {
        // If the cover is already showing, the new blur goes on the overlay and the cover fades
        // out above it. Otherwise it is shown like the cover blur.
        if (page.page.page.coverImage.getVisibility() == View.VISIBLE) {
            page.page.page.coverImage.clearAnimation();
            // The "end" tag is set before the fade-out starts.
            page.page.page.coverImage.setTag("end");
            page.page.page.coverImageOverlay.setVisibility(View.VISIBLE);
            page.page.page.coverImageOverlay.setImageBitmap(page.page.page.blurBitmap);
            page.page.page.coverImage.startAnimation(page.page.page.fadeOutAnim);
        } else {
            page.page.page.coverImage.setVisibility(View.VISIBLE);
            page.page.page.coverImage.startAnimation(page.page.page.fadeInAnim);
            page.page.page.coverImage.setImageBitmap(page.page.page.blurBitmap);
        }
    }
}

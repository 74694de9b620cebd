package net.norlalin.keiko.page;

import android.view.View;

class BlurCoverShowTask implements Runnable {

    final BlurCoverTask page;

    BlurCoverShowTask(BlurCoverTask page) {
        this.page = page;
    }

    @Override
    public void run() {
        // The view is made visible and the fade-in started before the blurred bitmap is set.
        page.page.page.coverImage.setVisibility(View.VISIBLE);
        page.page.page.coverImage.startAnimation(page.page.page.fadeInAnim);
        page.page.page.coverImage.setImageBitmap(page.page.page.blurBitmap);
    }
}

/*
 * Handles a tap on the ad image: it blocks further clicks, cancels the pending jumpRunnable so the
 * countdown cannot also leave the screen, then opens the ad link through jumpToLink.
 */
package net.norlalin.keiko;

import android.view.View;

class AdvertiseClickListener implements View.OnClickListener {
    final AdvertiseScreen screen;

    AdvertiseClickListener(AdvertiseScreen adverScreen) {
        this.screen = adverScreen;
    }

    @Override
    public void onClick(View v) {
        this.screen.adImage.setClickable(false);
        this.screen.handler.removeCallbacks(this.screen.jumpRunnable);
        this.screen.jumpToLink();
    }
}

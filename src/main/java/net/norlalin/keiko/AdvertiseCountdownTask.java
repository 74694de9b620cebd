/*
 * Runs one tick of the ad screen's countdown. It lowers countdown and, once below zero, goes to
 * the main screen; otherwise it shows the count on the skip view and reposts jumpRunnable one
 * second later.
 */
package net.norlalin.keiko;

class AdvertiseCountdownTask implements Runnable {
    final AdvertiseScreen screen;

    AdvertiseCountdownTask(AdvertiseScreen adverScreen) {
        this.screen = adverScreen;
    }

    @Override
    public void run() {
        // Removing first keeps at most one jumpRunnable queued.
        this.screen.handler.removeCallbacks(this.screen.jumpRunnable);
        AdvertiseScreen advertiseScreen = this.screen;
        advertiseScreen.countdown--;
        if (this.screen.countdown < 0) {
            this.screen.jumpToMain();
            return;
        }
        this.screen.skipView.setText(this.screen.getString(R.string.splash_countdown) + "(" + this.screen.countdown + ")");
        this.screen.handler.postDelayed(this.screen.jumpRunnable, 1000);
    }
}

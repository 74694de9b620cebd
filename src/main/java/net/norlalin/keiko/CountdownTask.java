/*
 * Runs one splash countdown tick, first posted by StartupCallback with countdown 1. The label
 * shows (0) after one second, and the next tick drops countdown to -1 and calls jumpToNext.
 */
package net.norlalin.keiko;

class CountdownTask implements Runnable {
    final SplashScreen screen;

    CountdownTask(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void run() {
        // Cancels any queued copy so at most one tick is pending.
        this.screen.handler.removeCallbacks(this.screen.countdownTask);
        SplashScreen splashScreen = this.screen;
        splashScreen.countdown--;
        if (this.screen.countdown < 0) {
            this.screen.jumpToNext();
            return;
        }
        this.screen.skipView.setText(this.screen.getString(R.string.splash_countdown) + "(" + this.screen.countdown + ")");
        this.screen.handler.postDelayed(this.screen.countdownTask, 1000);
    }
}

/*
 * Leaves the splash screen; startLoading posts it after 1 s, or after 3 s on the birthday.
 */
package net.norlalin.keiko;

class JumpTask implements Runnable {
    final SplashScreen screen;

    JumpTask(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void run() {
        this.screen.jumpToNext();
    }
}

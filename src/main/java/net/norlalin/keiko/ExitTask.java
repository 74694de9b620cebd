/*
 * Finishes the splash activity; showExitHint posts it two seconds after the refusal toast.
 */
package net.norlalin.keiko;

class ExitTask implements Runnable {
    final SplashScreen screen;

    ExitTask(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void run() {
        this.screen.finish();
    }
}

/*
 * Repeats the home request with an empty JSON body; onCreate posts it 500 ms after sending the
 * first request.
 */
package net.norlalin.keiko;

class HomeRequestTask implements Runnable {
    final SplashScreen screen;

    HomeRequestTask(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void run() {
        this.screen.apiClient.requestByName("home", "{}", this.screen.homeCallback);
    }
}

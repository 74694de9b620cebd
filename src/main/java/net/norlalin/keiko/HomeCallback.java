/*
 * Keeps the home reply on the splash screen. The JSON object and the biji32 string go to
 * homeObject and homeString, and jumpToNext forwards them as the flo and fls extras; each reply
 * overwrites the previous one.
 */
package net.norlalin.keiko;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class HomeCallback extends JsonResponseHandler {
    final SplashScreen screen;

    HomeCallback(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void onRawResponse(JSONObject response, String biji32) {
        this.screen.homeObject = response;
        this.screen.homeString = biji32;
    }

    @Override
    public void showToast(int message) {
        super.showToast(message);
    }
}

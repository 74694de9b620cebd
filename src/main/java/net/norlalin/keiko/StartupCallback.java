/*
 * Handles the config file read result: for event 1 with non-empty text, it parses the startupImage
 * object. With a startup image file it records the ad settings and targets AdvertiseScreen;
 * otherwise it runs a short countdown into nextActivity. Both paths cancel jumpTask and start
 * countdownTask with countdown 1, so the jump comes about two seconds later. Parse errors are
 * printed, and the pending jumpTask still runs.
 */
package net.norlalin.keiko;

import android.os.Environment;

import java.io.File;

import net.norlalin.keiko.lib.EventSink;

import org.json.JSONObject;

class StartupCallback extends EventSink {
    final SplashScreen screen;

    StartupCallback(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void onEventWithData(int event, Object data) {
        if (event == 1) {
            String config = data.toString();
            if (!config.equals("")) {
                try {
                    JSONObject image = new JSONObject(config).getJSONObject("startupImage");
                    String url = image.getString("link");
                    // Converts milliseconds to whole seconds, truncating, for example 5500 gives
                    // 5.
                    int tick = (int) (((float) image.getInt("duration")) * 0.001f);
                    File file = new File(Environment.getExternalStorageDirectory() + "/norlalin/data/startup");
                    // expired is compared with the current Unix time in seconds, and 0 means no
                    // expiry. Once past, the link is cleared and the image file removed, which
                    // sends the flow into the no-file branch below.
                    if (image.getInt("expired") != 0 && ((int) (System.currentTimeMillis() * 0.001)) > image.getInt("expired")) {
                        url = "";
                        this.screen.countdown = 1;
                        this.screen.nextActivity = MainActivity.class;
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // An empty img also removes the file, forcing the main screen path.
                    if (image.getString("img").equals("")) {
                        file.delete();
                        this.screen.countdown = 1;
                        this.screen.nextActivity = MainActivity.class;
                    }
                    // Without the file, nextActivity keeps its current value, MainActivity unless
                    // changed elsewhere. The label shows (1) until the first tick.
                    if (!file.exists()) {
                        this.screen.countdown = 1;
                        this.screen.skipView.setText(this.screen.getString(R.string.splash_countdown) + "(" + this.screen.countdown + ")");
                        this.screen.handler.postDelayed(this.screen.countdownTask, 1000);
                        this.screen.handler.removeCallbacks(this.screen.jumpTask);
                        return;
                    }
                    // The file exists, so AdvertiseScreen is started with the file path, link and
                    // tick stored in preferences. commit writes synchronously so the values are
                    // present before the jump.
                    try {
                        String adverUrl = Environment.getExternalStorageDirectory() + "/norlalin/data/startup";
                        this.screen.handler.removeCallbacks(this.screen.jumpTask);
                        this.screen.handler.postDelayed(this.screen.countdownTask, 1000);
                        this.screen.countdown = 1;
                        this.screen.nextActivity = AdvertiseScreen.class;
                        this.screen.editor = this.screen.preferences.edit();
                        this.screen.editor.putString("adver_url", adverUrl);
                        this.screen.editor.putString("adver_link", url);
                        this.screen.editor.putInt("adver_tick", tick);
                        this.screen.editor.commit();
                    } catch (Exception e) {
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }
    }
}

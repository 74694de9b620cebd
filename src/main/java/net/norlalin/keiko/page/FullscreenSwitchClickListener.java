/*
 * Flips the reader's autoBrightness style flag and applies it to the activity window at once.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.view.WindowManager;

/**
 * Auto-brightness switch of the lower panel. On: the window follows the system brightness. Off:
 * the seek bar value applies.
 */
class FullscreenSwitchClickListener implements View.OnClickListener {
    final ArticlePage page;

    FullscreenSwitchClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        boolean auto = !page.app.settings.style.autoBrightness;
        page.app.settings.style.autoBrightness = auto;
        WindowManager.LayoutParams lp = page.app.activity.getWindow().getAttributes();
        if (auto) {
            page.cacheSwitch.turnOn();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            page.cacheSwitch.turnOff();
            // Progress 0 is raised to 1 so the window never gets brightness 0; for example,
            // progress 40 gives 0.4.
            lp.screenBrightness = Math.max(1, page.brightnessSeek.getProgress()) / 100.0f;
        }
        // Changes to the attributes copy take effect only once they are written back with
        // setAttributes.
        page.app.activity.getWindow().setAttributes(lp);
    }
}

/*
 * Lets the reader's brightness slider set the activity window's screen brightness directly. Each
 * user move also clears the saved autoBrightness setting and turns off the page's cacheSwitch.
 */
package net.norlalin.keiko.page;

import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Manual brightness: progress 0 to 100 becomes the window brightness and turns auto off.
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ArticlePage page;

    BrightnessSeekListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are skipped, so only user drags clear autoBrightness and change
        // the window.
        if (!fromUser)
            return;
        page.app.settings.style.autoBrightness = false;
        page.cacheSwitch.turnOff();
        // The window params are read, changed and set back, because changing the returned params
        // alone does not update the window; progress 55 gives 0.55 and progress 0 gives 0.01.
        WindowManager.LayoutParams lp = page.app.activity.getWindow().getAttributes();
        // 0 would turn the screen off on some devices, so the lowest step is 1%.
        lp.screenBrightness = Math.max(1, progress) / 100.0f;
        page.app.activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

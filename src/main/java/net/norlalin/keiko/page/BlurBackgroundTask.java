package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.StackBlur;

class BlurBackgroundTask implements Runnable {

    final BlurBackgroundLoadListener page;

    BlurBackgroundTask(BlurBackgroundLoadListener page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            // Same radius-30 blur as the cover task. A failure clears bitmapCache and skips the UI
            // update.
            page.page.bitmapCache = StackBlur.blur(page.page.bitmapCache, 30, false);
        } catch (Exception e) {
            page.page.bitmapCache = null;
            return;
        }

        page.page.app.activity.runOnUiThread(new BlurBackgroundShowTask(this));
    }
}

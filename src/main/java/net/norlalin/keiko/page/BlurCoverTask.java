package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.StackBlur;

class BlurCoverTask implements Runnable {

    final BlurCoverLoadListener page;

    BlurCoverTask(BlurCoverLoadListener page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            // Blurs with radius 30. On failure bitmapCache is set to null and nothing is shown.
            page.page.bitmapCache = StackBlur.blur(page.page.bitmapCache, 30, false);
        } catch (Exception e) {
            page.page.bitmapCache = null;
            return;
        }

        // The view update must run on the UI thread.
        page.page.app.activity.runOnUiThread(new BlurCoverShowTask(this));
    }
}

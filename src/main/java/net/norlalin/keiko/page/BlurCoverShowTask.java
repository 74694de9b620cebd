/*
 * Runs on the UI thread and fades the blurred bitmapCache into coverView1 with showAnim, without
 * the two-view cross-fade of BlurBackgroundShowTask.
 */
package net.norlalin.keiko.page;

import android.view.View;

class BlurCoverShowTask implements Runnable {

    final BlurCoverTask page;

    BlurCoverShowTask(BlurCoverTask page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.page.page.coverView1.setVisibility(View.VISIBLE);
        page.page.page.coverView1.startAnimation(page.page.page.showAnim);
        page.page.page.coverView1.setImageBitmap(page.page.page.bitmapCache);
    }
}

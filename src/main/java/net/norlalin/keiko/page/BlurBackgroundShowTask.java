/*
 * Runs on the UI thread to show the blurred bitmapCache. If coverView1 is already visible, it tags
 * coverView1 "end", shows the new bitmap in coverView2 and plays hideAnim on coverView1, so the
 * new image shows through. Otherwise it fades coverView1 in with showAnim and the new bitmap.
 */
package net.norlalin.keiko.page;

import android.view.View;

class BlurBackgroundShowTask implements Runnable {

    final BlurBackgroundTask page;

    BlurBackgroundShowTask(BlurBackgroundTask page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.page.page.coverView1.getVisibility() == View.VISIBLE) {
            page.page.page.coverView1.clearAnimation();
            page.page.page.coverView1.setTag("end");
            page.page.page.coverView2.setVisibility(View.VISIBLE);
            page.page.page.coverView2.setImageBitmap(page.page.page.bitmapCache);
            page.page.page.coverView1.startAnimation(page.page.page.hideAnim);
        } else {
            page.page.page.coverView1.setVisibility(View.VISIBLE);
            page.page.page.coverView1.startAnimation(page.page.page.showAnim);
            page.page.page.coverView1.setImageBitmap(page.page.page.bitmapCache);
        }
    }
}

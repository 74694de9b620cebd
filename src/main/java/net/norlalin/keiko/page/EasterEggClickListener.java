/*
 * Counts rapid taps on an AboutPage view. Once more than four taps arrive in quick succession, it
 * opens a downloadManager dialog anchored on versionText.
 */
package net.norlalin.keiko.page;

import android.view.View;

class EasterEggClickListener implements View.OnClickListener {
    final AboutPage owner;

    EasterEggClickListener(AboutPage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        owner.lastUpdateTime = System.currentTimeMillis();

        // A gap of more than 800 ms restarts the count. Taps at 0, 500, 1000, 1400 and 1900 ms
        // reach 5 and fire, while a 900 ms pause resets the count to 1.
        if ((owner.lastUpdateTime - owner.lastClickTime) > 800) {
            owner.retryCount = 0;
        }

        owner.retryCount++;

        // The count is not reset after the dialog shows, so every further fast tap shows it again.
        if (owner.retryCount > 4) {
            owner.app.downloadManager.setFontSize(14.0f, true);
            owner.app.downloadManager.show(owner.versionText,"???","???","",owner.dataCallback);
        }

        owner.lastClickTime = owner.lastUpdateTime;
    }
}

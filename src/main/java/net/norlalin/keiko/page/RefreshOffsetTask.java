/*
 * Moves the swipe-refresh indicator's end position to the status bar height plus 70 dp, but only
 * while the app is resumed and the device has a notch.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.AppUtils;

class RefreshOffsetTask implements Runnable {
    final ProfilePage owner;

    RefreshOffsetTask(ProfilePage page) {
        owner = page;
    }

    @Override
    public void run() {
        if (owner.app.resumed && AppUtils.hasNotch(owner.app.activity)) {
            // With density 3 and a 90 px status bar, the end is 90 + 210 = 300 px. The false
            // argument leaves the indicator unscaled.
            owner.refreshLayout.setProgressViewEndTarget(false, owner.app.getStatusBarHeight() +
                    (int) (owner.app.displayMetrics.density * 70.0f));
        }
    }
}

package net.norlalin.keiko;

import net.norlalin.keiko.comment.RefreshRateDialog;
import net.norlalin.keiko.page.ThirdPartyLoginPage;

/**
 * Runs once the main controller is built: opens the login page once for users whose profile id
 * is 0.
 */
class MainStartupTask implements Runnable {
    final MainActivity activity;

    MainStartupTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if (this.activity.controller.settings.user.uid == 0 && !this.activity.controller.settings.loginShown) {
            this.activity.controller.navigateTo(ThirdPartyLoginPage.class);
            // Stored so the login page opens only the first time.
            this.activity.controller.settings.setLoginShown(true);
        }
        // The check is skipped once the user has been checked or chose to ignore it. Any error
        // here is swallowed.
        try {
            // Warn once when the display refreshes slower than 24 Hz
            if (this.activity.controller.activity.getWindowManager().getDefaultDisplay().getRefreshRate() < 24.0f && !this.activity.controller.settings.refreshRateChecked && !this.activity.controller.settings.refreshRateIgnored && this.activity.controller.tryOpenOverlay(RefreshRateDialog.class)) {
                ((RefreshRateDialog) this.activity.controller.activeOverlay).showView(this.activity.controller.container);
            }
        } catch (Exception localException) {
        }
    }
}

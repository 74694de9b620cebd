package net.norlalin.keiko;

import net.norlalin.keiko.comment.RefreshRateDialog;
import net.norlalin.keiko.page.ThirdPartyLoginPage;

/**
 * Builds the main controller, then opens the login page once for users whose profile id is 0.
 */
class MainStartupTask implements Runnable {
    final MainActivity activity;

    MainStartupTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.controller.initData();
        this.activity.controller.initViews();
        this.activity.controller.initListeners();
        if (this.activity.controller.userData.profile.id == 0 && !this.activity.controller.userData.flags.loginShown) {
            this.activity.controller.openPage(ThirdPartyLoginPage.class);
            // Stored so the login page opens only the first time.
            this.activity.controller.userData.setLoginShown(true);
        }
        // The check is skipped once the user has been checked or chose to ignore it. Any error
        // here is swallowed.
        try {
            // Warn once when the display refreshes slower than 24 Hz
            if (this.activity.controller.activity.getWindowManager().getDefaultDisplay().getRefreshRate() < 24.0f && !this.activity.controller.userData.flags.refreshRateChecked && !this.activity.controller.userData.flags.refreshRateIgnored && this.activity.controller.openDialog(RefreshRateDialog.class)) {
                ((RefreshRateDialog) this.activity.controller.currentDialog).showView(this.activity.controller.rootView);
            }
        } catch (Exception localException) {
        }
    }
}

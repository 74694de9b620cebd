/*
 * Dialog handler whose isBusy override does the logout work before returning DefaultHandler's
 * result.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

/**
 * Confirm handler of the profile editor's logout dialog: logs out and leaves the editor.
 */
class LogoutConfirmHandler extends DefaultHandler {
    final ProfileEditPage owner;
    LogoutConfirmHandler(ProfileEditPage owner) {
        this.owner = owner;
    }
    @Override
    public boolean isBusy() {
        owner.app.settings.logout();
        // The profile tab redraws as a guest.
        owner.app.settings.user.changed = true;
        owner.app.mainPage.myPage.refreshUi();
        owner.app.goBack();
        return super.isBusy();
    }
}

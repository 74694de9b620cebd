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
        owner.app.settings.settings.loggedIn = false;
        owner.app.settings.logout();
        owner.app.goBack();
        owner.app.mainPage.myPage.refreshData();
        return super.isBusy();
    }
}

/*
 * Header tap handler: logged-out users (uid 0) go to LoginPage in non-phone mode; logged-in users
 * go to ProfileEditPage, which gets the owner's noticeCallback.
 */
package net.norlalin.keiko.page;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final ProfilePage owner;
    LoginClickListener(ProfilePage ins){owner = ins;}

    @Override
    public void onClick(View view) {

        if(owner.app.settings.user.uid == 0) {
            if(owner.app.navigateTo(LoginPage.class))
                ((LoginPage)owner.app.currentPage).showPhoneLoginMode(false);
        } else {

            // Set before navigating so that ProfilePage.refreshData skips its server request while
            // the edit page is in use.
            owner.pendingNotice = true;

            if(owner.app.navigateTo(ProfileEditPage.class))
                ((ProfileEditPage)owner.app.currentPage).setCallback(owner.noticeCallback);
        }
    }
}

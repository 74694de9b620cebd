/*
 * Handles a tap on ProfilePage's avatar binding control. A signed-in user (uid not 0) gets an
 * update notice through pageManager, with its reply sent to profileCallback. A signed-out user is
 * sent to LoginPage instead, and showPhoneLoginMode(false) is called on it.
 */
package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

class AvatarBindClickListener implements View.OnClickListener {
    final ProfilePage owner;

    AvatarBindClickListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View widget) {
        if (owner.app.settings.user.uid != 0) {
            // An empty avatarUrl picks the info_update_notice_avatar message, and any other value
            // picks the _avatar_c variant. avatarUrl must not be null here, or equals throws.
            if (!owner.app.settings.user.avatarUrl.equals(""))
                owner.app.pageManager.show(widget, owner.app.activity.getString(R.string.info_update_notice), owner.app.activity.getString(R.string.info_update_notice_st), owner.app.activity.getString(R.string.info_update_notice_avatar_c), owner.profileCallback);
            else
                owner.app.pageManager.show(widget, owner.app.activity.getString(R.string.info_update_notice), owner.app.activity.getString(R.string.info_update_notice_st), owner.app.activity.getString(R.string.info_update_notice_avatar), owner.profileCallback);
        } else {
            // Casts currentPage only after navigateTo returns true for LoginPage.
            if (owner.app.navigateTo(LoginPage.class))
                ((LoginPage) owner.app.currentPage).showPhoneLoginMode(false);
        }
    }
}

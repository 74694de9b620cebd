/*
 * Opens the profile of a tapped row's user, using the view's id as the user id and its wtf123 tag
 * as the avatar URL, but only when navigation succeeds.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class UserClickListener implements View.OnClickListener {

    final RewardUsersPage page;

    UserClickListener(RewardUsersPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View user) {
        if (page.app.navigateTo(UserProfilePage.class)) {
            UserProfilePage profilePage = (UserProfilePage) page.app.currentPage;
            profilePage.bindUser(user.getId(), user.getTag(R.id.wtf123).toString());
        }
    }
}

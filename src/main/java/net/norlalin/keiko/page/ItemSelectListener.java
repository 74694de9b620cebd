/*
 * Handles a click reported by the lazy avatar list: if navigation to the profile page succeeds,
 * the chapter value's string form is parsed as a user id and bound with an empty avatar string.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

class ItemSelectListener extends Callback {
    final RewardUsersPage page;

    ItemSelectListener(RewardUsersPage page) {
        this.page = page;
    }

    @Override
    public void onResult(Object chapter) {
        if (page.app.navigateTo(UserProfilePage.class)) {
            UserProfilePage profilePage = (UserProfilePage) page.app.currentPage;
            profilePage.bindUser(Integer.valueOf(chapter.toString()), "");
        }
    }
}

/*
 * Click handler that opens UserFollowPage for the profile shown on UserProfilePage.
 */
package net.norlalin.keiko.page;

import android.view.View;

// Opens the user list page in mode 2
class FolloweeMoreClickListener implements View.OnClickListener {
    final UserProfilePage page;

    FolloweeMoreClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Passes mode 2; nothing happens if navigateTo returns false.
        if (page.app.navigateTo(UserFollowPage.class)) {
            ((UserFollowPage)page.app.currentPage).setUser(page.nick, page.userId, 2);
        }
    }
}

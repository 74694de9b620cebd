package net.norlalin.keiko.page;

import android.view.View;

// Opens the user list page in mode 1
class PrimaryActionClickListener implements View.OnClickListener {
    final UserProfilePage page;

    PrimaryActionClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Passes mode 1 with this profile's nick and userId; nothing happens if navigateTo returns
        // false.
        if (page.app.navigateTo(UserFollowPage.class)) {
            ((UserFollowPage)page.app.currentPage).setUser(page.nick, page.userId, 1);
        }
    }
}

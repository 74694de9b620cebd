package net.norlalin.keiko.page;

import android.view.View;


/**
 * A click listener for tag view that passes the author to the current profile page
 */
class TagClickListener implements View.OnClickListener {
    final BookDetailPage page;

    TagClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Only acts when a UserProfilePage is current; the cast below relies on this check.
        if (page.app.navigateTo(UserProfilePage.class)) {
            UserProfilePage profile = (UserProfilePage) page.app.currentPage;
            // The avatar view must hold its URL tag, or toString throws.
            profile.bindUser(page.authorId, page.authorAvatar.getTag(2131034381).toString());
        }
    }
}

/*
 * Opens UserProfilePage for a tapped comment avatar and reads the user from the view's tags.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * A comment avatar: the writer's profile (uid in tag 2131034387, avatar URL in 2131034381).
 */
class CommentAvatarClickListener implements View.OnClickListener {
    final BookDetailPage page;

    CommentAvatarClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The cast runs only after navigateTo succeeds; a non-integer uid tag makes
        // Integer.valueOf throw.
        if (page.app.navigateTo(UserProfilePage.class)) {
            ((UserProfilePage) page.app.currentPage).bindUser(
                    Integer.valueOf(v.getTag(2131034387).toString()), v.getTag(2131034381).toString());
        }
    }
}

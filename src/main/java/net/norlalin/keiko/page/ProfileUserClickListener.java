/*
 * Click listener on a following or follower row of a user profile page. It opens a UserProfilePage
 * and binds it to the clicked user's id and image URL.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.RelativeLayout;

import net.norlalin.keiko.R;

// Following / follower item click
class ProfileUserClickListener implements View.OnClickListener {
    /**
     * Only this page's app is used here; the page that gets bound is whatever currentPage is after
     * navigateTo succeeds.
     */
    final UserProfilePage page;

    ProfileUserClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when navigateTo returns false. The row must be a RelativeLayout; its tag
        // targetId must parse as an Integer, and its first child needs tag coverUrl.
        if (page.app.navigateTo(UserProfilePage.class)) {
            ((UserProfilePage)page.app.currentPage).bindUser(
                Integer.valueOf(view.getTag(R.id.targetId).toString()),
                ((RelativeLayout)view).getChildAt(0).getTag(R.id.coverUrl).toString()
            );
        }
    }
}

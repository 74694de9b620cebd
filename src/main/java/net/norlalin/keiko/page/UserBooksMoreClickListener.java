/*
 * Opens BookSearchPage listing one user's books. If navigation succeeds, the search page receives
 * a resource id, the profile's nick and the user id as text.
 */
package net.norlalin.keiko.page;

import android.view.View;

// Section click → search
class UserBooksMoreClickListener implements View.OnClickListener {
    final UserProfilePage page;

    UserBooksMoreClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // userId is passed as a String via concatenation; nothing happens if navigateTo returns
        // false.
        if (page.app.navigateTo(BookSearchPage.class)) {
            ((BookSearchPage)page.app.currentPage).setSource(
                2131034414,
                page.nick,
                page.userId + ""
            );
        }
    }
}

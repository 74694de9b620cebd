/*
 * Opens the detail page of a book row clicked on a user profile page. It passes the row's id, its
 * title text and three of its tags to the new BookDetailPage through setBookInfo.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;

// Book selection
class ProfileBookClickListener implements View.OnClickListener {
    final UserProfilePage page;

    ProfileBookClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id becomes the first argument and its second child's text the second.
        // Tags coverUrl, targetTitle and coverBlur must all be set, or toString() throws.
        if (page.app.navigateTo(BookDetailPage.class)) {
            // The clicked view must be a LinearLayout whose child at index 1 is a TextView, or the
            // casts throw after navigation has already happened.
            LinearLayout optionLayout = (LinearLayout)view;
            ((BookDetailPage)page.app.currentPage).setBookInfo(
                view.getId(),
                ((TextView)optionLayout.getChildAt(1)).getText().toString(),
                view.getTag(R.id.coverUrl).toString(),
                view.getTag(R.id.targetTitle).toString(),
                view.getTag(R.id.coverBlur).toString()
            );
        }
    }
}

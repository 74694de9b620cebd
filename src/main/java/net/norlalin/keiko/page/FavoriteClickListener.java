/*
 * Toggles a book's favorite state from the detail page's favorite button. A tag of "1" means add,
 * and any other tag means remove. When signed out, only local page state changes, through
 * addFavorite or removeFavorite with false, followed by a button refresh. When signed in, the
 * button is locked with "..." while a named commentApi request carries the book id. Its reply goes
 * to statHandler for adding and to ownerStatHandler for removing.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;
import net.norlalin.keiko.R;

/**
 * A click listener for favorite button
 */
class FavoriteClickListener implements View.OnClickListener {
    final BookDetailPage page;

    FavoriteClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View detailFavButton) {
        // The button must carry a tag before any click, since toString on a null tag throws.
        if (page.favButton.getTag().toString().equals("1")) {
            if ((!page.bookJson.has("hot")) || (!page.bookJson.has("name"))) {
                Toast.makeText(page.app.activity,
                                page.app.activity.getString(R.string.fav_not_ready),
                                Toast.LENGTH_SHORT)
                        .show();
            }// Hot and title is not loaded yet //
            else {
                // Signed out, no request is sent and the page state is set locally.
                if (!page.app.settings.settings.loggedIn) {
                    page.addFavorite(false);
                    page.updateFavButton();
                }
                else {
                    // Disabling the button stops further clicks from sending duplicate requests
                    // until the reply handler updates the button.
                    page.favButton.setEnabled(false);
                    page.favButton.setText("...");

                    // The body is built by concatenation, so bookId 42 gives {"bid":42}.
                    page.commentApi.requestByName("bookFavorite",
                                        "{\"bid\":" + page.bookId + "}",
                                        page.statHandler);
                }
            }
        }// Favorite //
        else {
            if (!page.app.settings.settings.loggedIn) {
                page.removeFavorite(false);
                page.updateFavButton();
            }
            else {
                page.favButton.setEnabled(false);
                page.favButton.setText("...");

                page.commentApi.requestByName("bookCancelFavorite",
                                    "{\"bid\":" + page.bookId + "}",
                                    page.ownerStatHandler);
            }
        }// Cancel favorite //
    }
}

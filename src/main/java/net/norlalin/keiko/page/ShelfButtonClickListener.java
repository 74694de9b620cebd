/*
 * The reader's shelf toggle. The favorites state for page.bookId decides which ArticlePage method
 * runs; the listener itself changes nothing.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Shelf button: adds the book, or removes it when it is already on the shelf.
 */
class ShelfButtonClickListener implements View.OnClickListener {
    final ArticlePage page;

    ShelfButtonClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.app.settings.favorites.isActive(page.bookId))
            page.removeFromShelf();
        else
            page.addToShelf();
    }
}

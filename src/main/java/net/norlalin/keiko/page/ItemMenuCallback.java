/*
 * Acts on the choice from the book menu for the book in selectedId: code 1 opens the book, and any
 * other code starts removing it from favorites through startCancelFavorite.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

class ItemMenuCallback extends DefaultHandler {
    final FavoritePage p;

    ItemMenuCallback(FavoritePage p) {
        this.p = p;
    }

    @Override
    public void handle(Object data) {
        // handle menu click on book item
        if (p.viewMode == 1) {
            // Grid items carry name, cover, author and description tags, so the detail page is
            // opened here directly, as ItemClickHandler does.
            if (Integer.valueOf(data.toString()) == 1) {
                try {
                    View book = p.gridContainer
                            .findViewById(p.selectedId);
                    if (p.app
                            .navigateTo(BookDetailPage.class)) {
                        // transmit params
                        ((BookDetailPage) p.app.currentPage)
                                .setBookInfo(
                                        book.getId(),
                                        book.getTag(
                                                R.id.tag_name)
                                                .toString(),
                                        book.getTag(
                                                R.id.tag_cover)
                                                .toString(),
                                        book.getTag(
                                                R.id.tag_author)
                                                .toString(),
                                        book.getTag(
                                                R.id.tag_about)
                                                .toString());
                    }
                } catch (Exception er) {
                }
            } else {
                // Removal shows the loading cover and sends the request.
                p.startCancelFavorite(p.selectedId);
            }
        } else {
            // List rows lack name and description tags, so opening a book is handed to the row's
            // own click listener by simulating a click.
            if (Integer.valueOf(data.toString()) == 1) {
                try {
                    // A row no longer present makes findViewById return null; the catch turns that
                    // into no action.
                    p.listContainer.findViewById(
                            p.selectedId)
                            .performClick();
                } catch (Exception er) {
                }
            } else {
                p.startCancelFavorite(p.selectedId);
            }

        }
    }
}

/*
 * Opens the detail page for a cover tapped in the grid. The lazy image list reports a book id, the
 * matching cover item is found in gridContainer, and its id and its name, cover, author and
 * description tags go to BookDetailPage.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.Callback;

class ItemClickHandler extends Callback {
    final FavoritePage p;

    ItemClickHandler(FavoritePage p) {
        this.p = p;
    }

    @Override
    public void onResult(Object result) {
        // handle book click on book grid
        try {
            // A missing item or tag throws and is swallowed, so the tap then does nothing.
            View book = p.gridContainer.findViewById((Integer) result);
            // Details are passed only when navigateTo returns true, after which currentPage is
            // cast to the new BookDetailPage.
            if (p.app.navigateTo(BookDetailPage.class)) {
                // transmit params
                ((BookDetailPage) p.app.currentPage)
                        .setBookInfo(
                                book.getId(),
                                book.getTag(R.id.tag_name)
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
    }
}

/*
 * Opens BookDetailPage with the book id from the result, only when navigation succeeds; the
 * result's string form must parse as an integer, or Integer.valueOf throws.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

class BookIdCallback extends Callback {

    private final HomePageView page;

    BookIdCallback(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onResult(Object result) {
        if (page.app.navigateTo(BookDetailPage.class)) {
            ((BookDetailPage) page.app.currentPage).setBookId(Integer.valueOf(result.toString()));
        }
    }
}

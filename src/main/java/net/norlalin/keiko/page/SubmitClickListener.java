package net.norlalin.keiko.page;

import android.view.View;

/**
 * A click listener that passes the book's data to the current file action handler page
 */
class SubmitClickListener implements View.OnClickListener {
    final BookDetailPage page;

    SubmitClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Only acts when a FileActionHandler is current; the cast below relies on this check, and
        // otherwise the click does nothing.
        if (page.app.navigateTo(FileActionHandler.class)) {
            FileActionHandler handler = (FileActionHandler) page.app.currentPage;
            handler.setBookData(
                    page.bookId, page.bookName, page.coverUrl, page.volumesArray, page.bookResponse);
        }
    }
}

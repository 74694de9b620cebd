/*
 * Navigates to FileActionHandler and, if that succeeds, hands it the reader's book id and title
 * with an empty third argument.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Menu item that opens the volume download page of the book being read.
 */
class SyncClickListener implements View.OnClickListener {
    final ArticlePage page;

    SyncClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.app.navigateTo(FileActionHandler.class))
            ((FileActionHandler) page.app.currentPage).setBookInfo(page.bookId, page.bookTitle, "");
    }
}

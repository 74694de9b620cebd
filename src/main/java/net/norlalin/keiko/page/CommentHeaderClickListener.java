/*
 * Opens the full comment list for the current book from the book detail page.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The comments header: all comments of the book.
 */
class CommentHeaderClickListener implements View.OnClickListener {
    final BookDetailPage page;

    CommentHeaderClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The author nickname is read from nickText's displayed text, so it is whatever the header
        // currently shows.
        if (page.app.navigateTo(CommentFragment.class)) {
            ((CommentFragment) page.app.currentPage).setBookInfo(page.bookName, page.nickText.getText().toString(),
                    page.bookId, page.authorId, page.viewerId);
        }
    }
}

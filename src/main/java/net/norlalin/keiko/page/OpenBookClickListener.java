/*
 * Opens the book detail page when the title is tapped, and passes bookId only when navigateTo
 * reports success.
 */
package net.norlalin.keiko.page;

import android.view.View;

class OpenBookClickListener implements View.OnClickListener {
    final FileActionHandler owner;

    OpenBookClickListener(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        if (owner.app.navigateTo(BookDetailPage.class)) {
            ((BookDetailPage) owner.app.currentPage).setBookId(owner.bookId);
        }
    }
}

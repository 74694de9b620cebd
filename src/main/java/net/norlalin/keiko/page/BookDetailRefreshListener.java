/*
 * Receives SwipeRefreshLayout's refresh callback and hands it to BookDetailPage.reloadBook; this
 * listener never stops the refresh indicator itself.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class BookDetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BookDetailPage fragment;

    BookDetailRefreshListener(BookDetailPage fragment) {
        this.fragment = fragment;
    }

    /**
     * Pull-to-refresh on the book detail page reloads the book.
     */
    @Override
    public void onRefresh() {
        fragment.reloadBook();
    }
}

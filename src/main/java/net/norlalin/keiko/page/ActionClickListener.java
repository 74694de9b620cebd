package net.norlalin.keiko.page;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final BookDetailPage page;

    ActionClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // loadBook runs only if navigateTo succeeded. The clicked view's id is passed through as a
        // position argument.
        if (page.app.navigateTo(ArticlePage.class))
            ((ArticlePage) page.app.currentPage).loadBook(page.bookId, page.bookName, page.volumesArray,
                    page.volumeChapters, v.getId(), 0);
    }
}

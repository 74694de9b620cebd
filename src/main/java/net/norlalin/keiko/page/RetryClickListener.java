/*
 * Click listener that calls reloadBook on the book detail page for every click, ignoring the
 * clicked view.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The loading text after a failure: loads the book again.
 */
class RetryClickListener implements View.OnClickListener {
    final BookDetailPage page;

    RetryClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.reloadBook();
    }
}

/*
 * Click handler on the book cover that calls showImages with a null argument on BookDetailPage.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The cover: the gallery of covers.
 */
class CoverClickListener implements View.OnClickListener {
    final BookDetailPage page;

    CoverClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showImages(null);
    }
}

/*
 * Click listener that forwards every click to the book detail page's onIllustrationsClicked and
 * ignores the clicked view.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Play button: the illustrations, behind the spoiler warning.
 */
class RefreshClickListener implements View.OnClickListener {
    final BookDetailPage page;

    RefreshClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.onIllustrationsClicked();
    }
}

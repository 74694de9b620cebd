/*
 * Passes every tap to BookDetailPage.showImages with null, so the listener adds no image choice of
 * its own.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The background: the gallery of covers.
 */
class BackgroundClickListener implements View.OnClickListener {
    final BookDetailPage page;

    BackgroundClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showImages(null);
    }
}

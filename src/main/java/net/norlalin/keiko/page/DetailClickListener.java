/*
 * Shows or hides extraLayout on the book detail page.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The details row: shows or hides the extra details.
 */
class DetailClickListener implements View.OnClickListener {
    final BookDetailPage page;

    DetailClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes
        // GONE.
        page.extraLayout.setVisibility(page.extraLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}

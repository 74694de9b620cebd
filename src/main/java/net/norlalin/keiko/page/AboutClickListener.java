/*
 * Lifts the line limit of a BookDetailPage's about text on tap and hides its "more" link, so the
 * full text stays shown.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The about text: shows all of it.
 */
class AboutClickListener implements View.OnClickListener {
    final BookDetailPage page;

    AboutClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.aboutText.setMaxLines(Integer.MAX_VALUE);
        page.aboutMoreText.setVisibility(View.GONE);
    }
}

/*
 * Does the same as AboutClickListener but is bound to the "more" link: it lifts the about text's
 * line limit and hides the link itself.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The "more" under the about text: shows all of it.
 */
class AboutMoreClickListener implements View.OnClickListener {
    final BookDetailPage page;

    AboutMoreClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.aboutText.setMaxLines(Integer.MAX_VALUE);
        page.aboutMoreText.setVisibility(View.GONE);
    }
}

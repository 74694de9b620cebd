/*
 * Forwards a tap to ArticlePage.handleBack and keeps no state apart from the page it was built
 * for.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Reader back button.
 */
class BackClickListener implements View.OnClickListener {
    final ArticlePage page;

    BackClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.handleBack();
    }
}

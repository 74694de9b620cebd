/*
 * Click listener that flips the landscape style setting and then runs the article page's
 * settings-return sequence.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Landscape toggle. It goes through the same path as a return from the settings page.
 */
class RotateClickListener implements View.OnClickListener {
    final ArticlePage page;

    RotateClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The setting changes first, so hideMenu, markSettingsChanged, onUncovered and
        // fireCallback all run after it, in that order.
        page.app.settings.style.landscape = !page.app.settings.style.landscape;
        page.hideMenu();
        page.markSettingsChanged();
        page.onUncovered();
        page.fireCallback();
    }
}

/*
 * Reader menu button that navigates to SettingsPage. Only when that navigation succeeds does it
 * call markChanged on the page that became current.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Opens the settings page in reader mode, so its switches mark the reader for a refresh.
 */
class SettingsButtonClickListener implements View.OnClickListener {
    final ArticlePage page;

    SettingsButtonClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.app.navigateTo(SettingsPage.class))
            ((SettingsPage) page.app.currentPage).markChanged();
    }
}

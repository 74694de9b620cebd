/*
 * OK button of the reader's panel. It delegates to ArticlePage.hideSettingsPanel, the counterpart
 * of ShowSettingsPanelClickListener.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Closes the font and theme panel.
 */
class ThemeOkClickListener implements View.OnClickListener {
    final ArticlePage page;

    ThemeOkClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.hideSettingsPanel();
    }
}

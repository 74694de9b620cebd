/*
 * Opens SettingsSubPage when tapped; SettingsPage attaches it to the setting 06 row, whose summary
 * shows the stored value.
 */
package net.norlalin.keiko.page;

import android.view.View;

class OpenSubPageListener implements View.OnClickListener {
    final SettingsPage page;

    OpenSubPageListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        this.page.app.navigateTo(SettingsSubPage.class);
    }
}

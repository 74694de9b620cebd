/*
 * Starts an update check on tap; checkVersion ignores taps while a check is already running.
 */
package net.norlalin.keiko.page;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
    final SettingsPage page;

    UpdateClickListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        this.page.checkVersion();
    }
}

/*
 * Toggles tap scrolling on the settings page and stores it as setting 16. The settings page then
 * refreshes the reader if the modified flag calls for it.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips tapScrollSwitch and setting16. The flag passed to markModified follows the new state: true when
 * turning on, false when turning off.
 */
class TapScrollToggleListener implements View.OnClickListener {
    final SettingsPage page;

    TapScrollToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.tapScrollSwitch.checked) {
            this.page.tapScrollSwitch.turnOff();
            this.page.app.settings.setSetting(16, false);
            this.page.app.settings.markModified(false);
            // In both branches, refreshIfChanged runs after markModified, so it sees the flag that
            // was just set.
            page.refreshIfChanged();
        } else {
            this.page.tapScrollSwitch.turnOn();
            this.page.app.settings.setSetting(16, true);
            this.page.app.settings.markModified(true);
            page.refreshIfChanged();
        }
    }
}

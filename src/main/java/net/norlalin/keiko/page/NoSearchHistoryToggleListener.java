/*
 * Settings page click handler that toggles one switch and stores its new state as a boolean
 * setting.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips noSearchHistorySwitch and setting01 only. It calls neither markModified nor refreshIfChanged.
 */
class NoSearchHistoryToggleListener implements View.OnClickListener {
    final SettingsPage page;

    NoSearchHistoryToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // Direction comes from the switch's checked flag, so a checked switch is turned off and
        // false is stored, and the reverse.
        if (this.page.noSearchHistorySwitch.checked) {
            this.page.noSearchHistorySwitch.turnOff();
            this.page.app.settings.setSetting(1, false);
        } else {
            this.page.noSearchHistorySwitch.turnOn();
            this.page.app.settings.setSetting(1, true);
        }
    }
}

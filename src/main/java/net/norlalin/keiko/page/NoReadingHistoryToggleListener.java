/*
 * Settings page click handler that flips one switch and writes the matching boolean to the app
 * settings.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips noReadingHistorySwitch and setting17 only. It calls neither markModified nor refreshIfChanged.
 */
class NoReadingHistoryToggleListener implements View.OnClickListener {
    final SettingsPage page;

    NoReadingHistoryToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // The switch's checked flag picks the direction, so the stored value follows the switch,
        // e.g. a checked switch gives turnOff and false.
        if (this.page.noReadingHistorySwitch.checked) {
            this.page.noReadingHistorySwitch.turnOff();
            this.page.app.settings.setSetting(17, false);
        } else {
            this.page.noReadingHistorySwitch.turnOn();
            this.page.app.settings.setSetting(17, true);
        }
    }
}

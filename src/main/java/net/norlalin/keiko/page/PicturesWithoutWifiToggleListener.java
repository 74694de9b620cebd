/*
 * Settings page click handler that flips one switch and writes the matching boolean setting for
 * pictures without wifi.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips picturesWithoutWifiSwitch and setting08 only. It calls neither markModified nor refreshIfChanged.
 */
class PicturesWithoutWifiToggleListener implements View.OnClickListener {
    final SettingsPage page;

    PicturesWithoutWifiToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // The checked flag picks the direction: a checked switch is turned off and false stored,
        // an unchecked one turned on and true stored.
        if (this.page.picturesWithoutWifiSwitch.checked) {
            this.page.picturesWithoutWifiSwitch.turnOff();

            this.page.app.settings.setSetting(8, false);
        } else {
            this.page.picturesWithoutWifiSwitch.turnOn();
            this.page.app.settings.setSetting(8, true);
        }
    }
}

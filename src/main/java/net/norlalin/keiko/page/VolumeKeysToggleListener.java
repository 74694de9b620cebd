/*
 * Settings row that flips volumeKeysSwitch and stores its new state under setting 15.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips volumeKeysSwitch and setting15 only. It calls neither markModified nor refreshIfChanged.
 */
class VolumeKeysToggleListener implements View.OnClickListener {
    final SettingsPage page;

    VolumeKeysToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // Each click inverts both together. The stored value matches the switch only if the two
        // agreed before the first click.
        if (this.page.volumeKeysSwitch.checked) {
            this.page.volumeKeysSwitch.turnOff();
            this.page.app.settings.setSetting(15, false);
        } else {
            this.page.volumeKeysSwitch.turnOn();
            this.page.app.settings.setSetting(15, true);
        }
    }
}

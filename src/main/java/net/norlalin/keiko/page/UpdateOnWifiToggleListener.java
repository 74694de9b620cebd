/*
 * Settings row that flips updateOnWifiSwitch and stores the value the switch now shows under
 * setting 13.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips updateOnWifiSwitch and setting13 only. It calls neither markModified nor refreshIfChanged.
 */
class UpdateOnWifiToggleListener implements View.OnClickListener {
    final SettingsPage page;

    UpdateOnWifiToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // The current switch state picks the branch, so each click inverts both the switch and the
        // stored value. They stay equal only if they were equal before the first click.
        if (this.page.updateOnWifiSwitch.checked) {
            this.page.updateOnWifiSwitch.turnOff();
            this.page.app.settings.setSetting(13, false);
        } else {
            this.page.updateOnWifiSwitch.turnOn();
            this.page.app.settings.setSetting(13, true);
        }
    }
}

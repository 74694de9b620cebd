/*
 * Click handler for the left-handed switch on the settings page that flips it, stores setting 11,
 * marks the settings modified and asks for a refresh.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips leftHandedSwitch and setting11.
 */
class LeftHandedToggleListener implements View.OnClickListener {
    final SettingsPage page;

    LeftHandedToggleListener (final SettingsPage page) {
        this.page =page;
    }

    @Override
    public void onClick(final View v) {
        // The old checked state picks the branch, and the switch and setting 11 change together.
        if (this.page.leftHandedSwitch.checked) {
            this.page.leftHandedSwitch.turnOff();
            this.page.app.settings.setSetting(11, false);
        } else {
            this.page.leftHandedSwitch.turnOn();
            this.page.app.settings.setSetting(11, true);
        }

        // Runs whichever way the switch went.
        page.app.settings.markModified(true);
        page.refreshIfChanged();

    }
}

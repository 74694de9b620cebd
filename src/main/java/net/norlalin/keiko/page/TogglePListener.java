package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips nSwitch and setting16. The flag passed to markModified follows the new state: true when
 * turning on, false when turning off.
 */
class TogglePListener implements View.OnClickListener {
    final SettingsPage page;

    TogglePListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.nSwitch.checked) {
            this.page.nSwitch.turnOff();
            this.page.app.settings.setSetting(16, false);
            this.page.app.settings.markModified(false);
            page.refreshIfChanged();
        } else {
            this.page.nSwitch.turnOn();
            this.page.app.settings.setSetting(16, true);
            this.page.app.settings.markModified(true);
            page.refreshIfChanged();
        }
    }
}

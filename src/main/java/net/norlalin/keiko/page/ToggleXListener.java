package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchX and setting04.
 */
class ToggleXListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleXListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchX.checked) {
            this.page.switchX.turnOff();
            this.page.app.settings.setSetting(4, false);
        } else {
            this.page.switchX.turnOn();
            this.page.app.settings.setSetting(4, true);
        }
    }
}

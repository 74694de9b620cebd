package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchO and setting08 only. It calls neither markModified nor refreshIfChanged.
 */
class ToggleOListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleOListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchO.checked) {
            this.page.switchO.turnOff();

            this.page.app.settings.setSetting(8, false);
        } else {
            this.page.switchO.turnOn();
            this.page.app.settings.setSetting(8, true);
        }
    }
}

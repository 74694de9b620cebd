package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchR and setting17 only. It calls neither markModified nor refreshIfChanged.
 */
class ToggleRListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleRListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchR.checked) {
            this.page.switchR.turnOff();
            this.page.app.settings.setSetting(17, false);
        } else {
            this.page.switchR.turnOn();
            this.page.app.settings.setSetting(17, true);
        }
    }
}

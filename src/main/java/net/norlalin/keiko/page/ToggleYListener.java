package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchY and setting13 only. It calls neither markModified nor refreshIfChanged.
 */
class ToggleYListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleYListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchY.checked) {
            this.page.switchY.turnOff();
            this.page.app.settings.setSetting(13, false);
        } else {
            this.page.switchY.turnOn();
            this.page.app.settings.setSetting(13, true);
        }
    }
}

package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchQ and setting01 only. It calls neither markModified nor refreshIfChanged.
 */
class ToggleQListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleQListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchQ.checked) {
            this.page.switchQ.turnOff();
            this.page.app.settings.setSetting(1, false);
        } else {
            this.page.switchQ.turnOn();
            this.page.app.settings.setSetting(1, true);
        }
    }
}

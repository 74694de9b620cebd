package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchS and setting18 only. It calls neither markModified nor refreshIfChanged.
 */
class ToggleSListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleSListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchS.checked) {
            this.page.switchS.turnOff();
            this.page.app.settings.setSetting(18, false);
        } else {
            this.page.switchS.turnOn();
            this.page.app.settings.setSetting(18, true);
        }
    }
}

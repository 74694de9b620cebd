package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchP and setting15 only. It calls neither markModified nor refreshIfChanged.
 */
class Setting15ToggleListener implements View.OnClickListener {
    final SettingsPage page;

    Setting15ToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchP.checked) {
            this.page.switchP.turnOff();
            this.page.app.settings.setSetting(15, false);
        } else {
            this.page.switchP.turnOn();
            this.page.app.settings.setSetting(15, true);
        }
    }
}

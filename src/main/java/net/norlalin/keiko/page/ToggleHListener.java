package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips hSwitch and setting11.
 */
class ToggleHListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleHListener (final SettingsPage page) {
        this.page =page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.hSwitch.checked) {
            this.page.hSwitch.turnOff();
            this.page.app.settings.setSetting(11, false);
        } else {
            this.page.hSwitch.turnOn();
            this.page.app.settings.setSetting(11, true);
        }

        // Runs whichever way the switch went.
        page.app.settings.markModified(true);
        page.refreshIfChanged();

    }
}

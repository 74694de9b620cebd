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
            this.page.app.config.setSetting11(false);
        } else {
            this.page.hSwitch.turnOn();
            this.page.app.config.setSetting11(true);
        }

        // Runs whichever way the switch went.
        page.app.config.markModified(true);
        page.refreshIfChanged();

    }
}

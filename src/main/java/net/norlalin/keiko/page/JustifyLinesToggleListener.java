/*
 * Click handler for the justify lines switch on the settings page that keeps the switch and
 * setting 7 in step.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips justifyLinesSwitch and setting07, then asks for a refresh if the page is detached. markModified is
 * not called.
 */
class JustifyLinesToggleListener implements View.OnClickListener {
    final SettingsPage page;

    JustifyLinesToggleListener (final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {

        // checked is read before flipping, so the switch and setting 7 always end in the same new
        // state.
        if (this.page.justifyLinesSwitch.checked) {
            this.page.justifyLinesSwitch.turnOff();
            this.page.app.settings.setSetting(7, false);
        } else {
            this.page.justifyLinesSwitch.turnOn();
            this.page.app.settings.setSetting(7, true);
        }
        page.refreshIfChanged();
    }
}

/*
 * Flips the reader's animations switch on the settings page and stores the inverted value as
 * setting 3.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * This toggle is inverted: switching off stores setting03 as true, and switching on stores false.
 * This matches how initBackButton reads the flag.
 */
class AnimationsToggleListener implements View.OnClickListener {
    final SettingsPage page;

    AnimationsToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // The switch's current state decides the direction, so each tap toggles it exactly once.
        if (this.page.animationsSwitch.checked) {
            this.page.animationsSwitch.turnOff();
            this.page.app.settings.setSetting(3, true);
        } else {
            this.page.animationsSwitch.turnOn();
            this.page.app.settings.setSetting(3, false);
        }
    }
}

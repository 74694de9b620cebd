/*
 * Settings row that, in one click, toggles the switch's display state and stores the new value as
 * setting 4.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips skipSpoilerWarningSwitch and setting04.
 */
class SkipSpoilerWarningToggleListener implements View.OnClickListener {
    final SettingsPage page;

    SkipSpoilerWarningToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // The switch's current checked state picks the direction. Unlike TapScrollToggleListener,
        // nothing here calls markModified or refreshIfChanged.
        if (this.page.skipSpoilerWarningSwitch.checked) {
            this.page.skipSpoilerWarningSwitch.turnOff();
            this.page.app.settings.setSetting(4, false);
        } else {
            this.page.skipSpoilerWarningSwitch.turnOn();
            this.page.app.settings.setSetting(4, true);
        }
    }
}

package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips switchX and setting04 and drives app.overlay to match.
 */
class ToggleXListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleXListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchX.checked) {
            this.page.switchX.turnOff();
            this.page.app.config.setSetting04(false);
            // The overlay is turned off only while more than one page is open.
            if (this.page.app.pages.size() > 1) {
                this.page.app.overlay.turnOff(true);
            }
        } else {
            this.page.switchX.turnOn();
            this.page.app.config.setSetting04(true);
            // turnOn is called only while overlay.metrics is false.
            if (!this.page.app.overlay.metrics) {
                this.page.app.overlay.turnOn();
            }
        }
    }
}

/*
 * Click handler for the settings switch that allows downloads without Wi-Fi.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips downloadWithoutWifiSwitch and setting18 only. It calls neither markModified nor refreshIfChanged.
 */
class DownloadWithoutWifiToggleListener implements View.OnClickListener {
    final SettingsPage page;

    DownloadWithoutWifiToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // The switch's checked state is read before flipping, and setting 18 is written to match
        // the new state.
        if (this.page.downloadWithoutWifiSwitch.checked) {
            this.page.downloadWithoutWifiSwitch.turnOff();
            this.page.app.settings.setSetting(18, false);
        } else {
            this.page.downloadWithoutWifiSwitch.turnOn();
            this.page.app.settings.setSetting(18, true);
        }
    }
}

/*
 * Click handler for the full screen switch on the settings page. Outside multi-window mode it
 * flips the switch, stores setting 2 and asks the page to refresh.
 */
package net.norlalin.keiko.page;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

/**
 * Flips fullScreenSwitch and setting02, except while in multi-window mode.
 */
class FullScreenToggleListener implements  View.OnClickListener {
    final SettingsPage page;
    FullScreenToggleListener (final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {

        // isInMultiWindowMode exists only from API 24 (N), so the version check comes first. In
        // multi-window mode only the toast shows, and setting02 is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.page.app.activity.isInMultiWindowMode()) {
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.setting_02_3), Toast.LENGTH_SHORT).show();
            return;
        }

        // checked holds the state before this click, and the switch and the stored setting move
        // together.
        if (this.page.fullScreenSwitch.checked) {
            this.page.fullScreenSwitch.turnOff();
            this.page.app.settings.setSetting(2, false);
        } else {
            this.page.fullScreenSwitch.turnOn();
            this.page.app.settings.setSetting(2, true);
        }
        // Reached only when the toggle happened; unlike the landscape toggle, this handler does
        // not call markModified.
        page.refreshIfChanged();
    }
}

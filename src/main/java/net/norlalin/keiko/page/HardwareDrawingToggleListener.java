/*
 * Click handler for the hardware drawing switch on the settings page; it stores setting 14 and may
 * show a notice.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

/**
 * Flips hardwareDrawingSwitch and setting14. No refresh is requested and markModified is not called.
 */
class HardwareDrawingToggleListener implements  View.OnClickListener {
    /**
     * Settings page whose changed flag decides whether the notice toast appears.
     */
    final SettingsPage page;
    HardwareDrawingToggleListener (final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // checked holds the state before this click, and the branch flips it together with setting
        // 14.
        if (this.page.hardwareDrawingSwitch.checked) {
            this.page.hardwareDrawingSwitch.turnOff();
            this.page.app.settings.setSetting(14, false);
        } else {
            this.page.hardwareDrawingSwitch.turnOn();
            this.page.app.settings.setSetting(14, true);
        }

       // The toast depends on page.changed, which is set only by markChanged(), not on which way the
       // switch went.
       if (this.page.changed) {
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.setting_14_1), Toast.LENGTH_SHORT).show();
        }
    }
}

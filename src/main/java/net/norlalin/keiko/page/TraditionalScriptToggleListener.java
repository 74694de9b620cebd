/*
 * Toggles traditional script on the settings page, stores it as setting 20 and shows the
 * R.string.setting_20_1 toast.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

/**
 * Flips traditionalScriptSwitch and setting20.
 */
class TraditionalScriptToggleListener implements View.OnClickListener {
    final SettingsPage page;

    TraditionalScriptToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // The switch's checked state picks the direction. No markModified or refreshIfChanged call
        // follows, unlike TapScrollToggleListener.
        if (this.page.traditionalScriptSwitch.checked) {
            this.page.traditionalScriptSwitch.turnOff();
            this.page.app.settings.setSetting(20, false);
        } else {
            this.page.traditionalScriptSwitch.turnOn();
            this.page.app.settings.setSetting(20, true);
        }
        // The toast appears after every toggle, both on and off.
        Toast.makeText(page.app.activity, page.app.activity.getString(R.string.setting_20_1), Toast.LENGTH_SHORT).show();
    }
}

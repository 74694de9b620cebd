package net.norlalin.keiko.page;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

/**
 * Flips kSwitch and setting02, except while in multi-window mode.
 */
class ToggleKListener implements  View.OnClickListener {
    final SettingsPage page;
    ToggleKListener (final SettingsPage page) {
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

        if (this.page.kSwitch.checked) {
            this.page.kSwitch.turnOff();
            this.page.app.settings.setSetting(2, false);
        } else {
            this.page.kSwitch.turnOn();
            this.page.app.settings.setSetting(2, true);
        }
        page.refreshIfChanged();
    }
}

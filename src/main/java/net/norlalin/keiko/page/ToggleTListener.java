package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

/**
 * Flips switchT and setting20.
 */
class ToggleTListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleTListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchT.checked) {
            this.page.switchT.turnOff();
            this.page.app.settings.setSetting(20, false);
        } else {
            this.page.switchT.turnOn();
            this.page.app.settings.setSetting(20, true);
        }
        // The toast appears after every toggle, both on and off.
        Toast.makeText(page.app.activity, page.app.activity.getString(R.string.setting_20_1), Toast.LENGTH_SHORT).show();
    }
}

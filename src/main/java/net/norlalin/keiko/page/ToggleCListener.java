package net.norlalin.keiko.page;

import android.view.View;

/**
 * This toggle is inverted: switching off stores setting03 as true, and switching on stores false.
 * This matches how initBackButton reads the flag.
 */
class ToggleCListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleCListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        if (this.page.switchC.checked) {
            this.page.switchC.turnOff();
            this.page.app.settings.setSetting(3, true);
        } else {
            this.page.switchC.turnOn();
            this.page.app.settings.setSetting(3, false);
        }
    }
}

package net.norlalin.keiko.page;

import android.view.View;

/**
 * Flips mSwitch and setting07, then asks for a refresh if the page is detached. markModified is
 * not called.
 */
class ToggleMListener implements View.OnClickListener {
    final SettingsPage page;

    ToggleMListener (final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {

        if (this.page.mSwitch.checked) {
            this.page.mSwitch.turnOff();
            this.page.app.settings.setSetting(7, false);
        } else {
            this.page.mSwitch.turnOn();
            this.page.app.settings.setSetting(7, true);
        }
        page.refreshIfChanged();
    }
}

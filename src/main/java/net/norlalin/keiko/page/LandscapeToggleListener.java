/*
 * Click handler for the landscape switch on the settings page. Outside multi-window mode it flips
 * the switch and setting 10, marks the settings modified and asks for a refresh.
 */
package net.norlalin.keiko.page;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

/**
 * Flips landscapeSwitch and setting10, except while in multi-window mode.
 */
class LandscapeToggleListener implements View.OnClickListener {
    /**
     * Settings page whose activity is used for the multi-window check and the toast.
     */
    final SettingsPage page;

    LandscapeToggleListener(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {

        // isInMultiWindowMode exists only from API 24 (N), so the version check must come first.
        // In multi-window mode only the toast shows, and neither the switch nor setting10 changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.page.app.activity.isInMultiWindowMode()) {
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.setting_10_1), Toast.LENGTH_SHORT).show();
            return;
        }

        // checked holds the state before this click, and both branches write the new state to the
        // switch and the setting alike.
        if (this.page.landscapeSwitch.checked) {
            this.page.landscapeSwitch.turnOff();
            this.page.app.settings.setSetting(10, false);
        } else {
            this.page.landscapeSwitch.turnOn();
            this.page.app.settings.setSetting(10, true);
        }

        // Runs for both directions, but never after the multi-window return.
        page.app.settings.markModified(true);
        page.refreshIfChanged();
    }
}

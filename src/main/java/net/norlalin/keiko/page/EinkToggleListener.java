/*
 * Click handler for the e-ink switch on the settings page. Turning it on also hides the mode two
 * row, forces mode one if needed and shows a notice. Both directions end with a refresh check.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

/**
 * Flips einkSwitch and setting09, and shows or hides the mode two row to match.
 */
class EinkToggleListener implements  View.OnClickListener {
    final SettingsPage page;
    EinkToggleListener (final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {

        // Switching off shows mode two again but leaves the current mode as it is.
        if (this.page.einkSwitch.checked) {
            this.page.einkSwitch.turnOff();
            this.page.app.settings.setSetting(9, false);
            // modeTwoRow visibility always mirrors the switch: the row is GONE while e-ink is on.
            this.page.modeTwoRow.setVisibility( View.VISIBLE);
        } else {
            this.page.einkSwitch.turnOn();
            this.page.app.settings.setSetting(9, true);
            this.page.modeTwoRow.setVisibility( View.GONE);
            // Mode two cannot stay selected once its row is hidden. performClick runs
            // ModeOneListener, which sets mode 1, marks the config modified and refreshes, so
            // refreshIfChanged runs twice on this path.
            if(page.app.settings.state.mode == 2) {
                page.modeOneRow.performClick();
            }
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.setting_09_1), Toast.LENGTH_SHORT).show();
        }

        // Runs after either branch; unlike the landscape and left-handed toggles, this handler
        // does not call markModified directly.
        page.refreshIfChanged();
    }
}

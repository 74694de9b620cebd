/*
 * Click handler that inverts the stored night-mode flag, then updates the switch and reapplies the
 * theme and night colours.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Night mode switch of the lower panel: recolours the pages and the reader chrome.
 */
class NightSwitchClickListener implements View.OnClickListener {
    final ArticlePage page;

    NightSwitchClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.settings.setNightMode(!page.app.settings.style.nightMode);
        // The switch follows the value read back after setNightMode, not its own previous state.
        if (page.app.settings.style.nightMode)
            page.nightSwitch.turnOn();
        else
            page.nightSwitch.turnOff();
        page.applyThemeToPages();
        page.applyNightMode();
    }
}

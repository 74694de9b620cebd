/*
 * Handles a tap on the mode one row by storing mode 1 and swapping the two selection icons. It
 * then flags the settings as modified and calls refreshIfChanged, which tells the previous page
 * only if the page's changed flag is already set.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.ImageView;

import net.norlalin.keiko.R;

/**
 * Selects mode 1 and swaps the icons. EinkToggleListener also runs this through performClick.
 */
class ModeOneListener implements View.OnClickListener {
    final SettingsPage page;

    ModeOneListener (final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        page.app.settings.setMode(1);
        ((ImageView)(page.modeOneRow.getChildAt(1))).setImageResource(R.drawable.ic_settings_selected);
        ((ImageView)(page.modeTwoRow.getChildAt(1))).setImageResource(R.drawable.ic_settings_unselected);
        page.app.settings.markModified(true);
        page.refreshIfChanged();
    }
}

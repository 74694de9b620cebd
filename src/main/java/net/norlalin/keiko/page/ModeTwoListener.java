/*
 * Mirrors ModeOneListener for the second mode row. It stores mode 2, marks row two's icon as
 * selected and row one's as unselected, flags the settings as modified, then calls
 * refreshIfChanged.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.ImageView;

import net.norlalin.keiko.R;

class ModeTwoListener implements View.OnClickListener {
    final SettingsPage page;

    ModeTwoListener (final SettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        page.app.settings.setMode(2);
        ((ImageView)(page.modeOneRow.getChildAt(1))).setImageResource(R.drawable.ic_settings_unselected);
        ((ImageView)(page.modeTwoRow.getChildAt(1))).setImageResource(R.drawable.ic_settings_selected);
        page.app.settings.markModified(true);

        page.refreshIfChanged();
    }
}

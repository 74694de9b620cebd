/*
 * Flips the night mode setting when the owner's toggle row is clicked, then updates the switch
 * image to match the new state.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import net.norlalin.keiko.R;

class LogoutClickListener implements OnClickListener {
    final LogoutDialog owner;
    LogoutClickListener(LogoutDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        if(owner.app.settings.style.nightMode) owner.app.settings.setNightMode(false);
        else owner.app.settings.setNightMode(true);

        // Reads the setting back after writing it; the row's child at index 1 must be an
        // ImageView, or the cast throws.
        if(owner.app.settings.style.nightMode) ((ImageView)owner.toggleButton.getChildAt(1)).setImageResource(R.drawable.ic_toggle_on);
        else ((ImageView)owner.toggleButton.getChildAt(1)).setImageResource(R.drawable.ic_toggle_off);
    }
}

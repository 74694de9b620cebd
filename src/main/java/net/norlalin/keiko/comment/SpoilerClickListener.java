/*
 * When the spoiler row is tapped, flips the setting that skips the spoiler warning and saves it
 * through the settings object. It then redraws the row's checkbox image.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.ImageView;
import net.norlalin.keiko.R;

class SpoilerClickListener implements View.OnClickListener {
    final SpoilerDialog owner;

    SpoilerClickListener(SpoilerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if(owner.app.settings.settings.skipSpoilerWarning) {
            owner.app.settings.setSkipSpoilerWarning(false);
        } else {
            owner.app.settings.setSkipSpoilerWarning(true);
        }

        // The image follows the value read back from settings after the setter runs, not the
        // branch taken above.
        if(owner.app.settings.settings.skipSpoilerWarning) {
            ((ImageView)owner.spoilerView.getChildAt(1)).setImageResource(R.drawable.checkbox_on);
        } else {
            ((ImageView)owner.spoilerView.getChildAt(1)).setImageResource(R.drawable.checkbox_off);
        }
    }
}

/*
 * Sets app.lastCheckedBuild to 0 so that a nonzero build no longer counts as checked. It restores
 * the confirm button, hides the reload option and runs onUpdateChecked, which then starts a fresh
 * download.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.TextView;
import net.norlalin.keiko.R;

class UpdateReloadClickListener implements View.OnClickListener {
    final UpdateDialog owner;

    UpdateReloadClickListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.app.lastCheckedBuild = 0L;
        owner.reloadText.setVisibility(View.GONE);
        ((TextView) owner.confirmView).setText(owner.app.activity.getString(R.string.update_ok));
        owner.confirmView.setEnabled(true);
        owner.onUpdateChecked();
    }
}

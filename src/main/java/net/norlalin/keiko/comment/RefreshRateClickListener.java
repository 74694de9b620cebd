/*
 * Handler for the OK button: records in settings that the refresh rate notice was accepted, then
 * dismisses the dialog.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshRateClickListener implements OnClickListener {
    final RefreshRateDialog owner;
    RefreshRateClickListener(RefreshRateDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        owner.app.settings.setRefreshRateAccepted(true);
        owner.dismissDialog();
    }
}

/*
 * Click handler for the later text; it records the remote build as ignored and dismisses the
 * update dialog.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class UpdateLaterClickListener implements View.OnClickListener {
    final UpdateDialog owner;

    UpdateLaterClickListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.ignoreVersion();
    }
}

/*
 * Click listener for a dialog's submit view; it forwards to BaseDialog.closeDialog with no
 * cancelable or canCancel check.
 */
package net.norlalin.keiko.lib;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    CloseClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.closeDialog();
    }
}

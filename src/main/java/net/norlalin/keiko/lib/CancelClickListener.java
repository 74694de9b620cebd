/*
 * Click listener for a dialog's close view; it forwards to BaseDialog.cancelDialog whatever the
 * dialog's cancelable flag is.
 */
package net.norlalin.keiko.lib;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    CancelClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancelDialog();
    }
}

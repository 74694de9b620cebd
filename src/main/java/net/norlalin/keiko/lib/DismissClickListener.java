/*
 * Click listener for a dialog's cancel view. It dismisses only when the dialog is cancelable and
 * its canCancel agrees; otherwise the click does nothing.
 */
package net.norlalin.keiko.lib;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    DismissClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.cancelable && dialog.canCancel())
            dialog.dismissDialog();
    }
}

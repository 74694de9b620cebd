/*
 * Click handler that passes every click to cancel on its AgreementDialog, whichever view was
 * tapped.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final AgreementDialog dialog;

    DialogCancelListener(AgreementDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}

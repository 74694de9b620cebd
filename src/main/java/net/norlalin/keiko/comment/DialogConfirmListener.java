/*
 * Click handler that passes every click to confirm on its AgreementDialog, whichever view was
 * tapped.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final AgreementDialog dialog;

    DialogConfirmListener(AgreementDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        dialog.confirm();
    }
}

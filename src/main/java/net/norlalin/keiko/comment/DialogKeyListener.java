/*
 * Key listener that stops the back key from acting on an AgreementDialog.
 */
package net.norlalin.keiko.comment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final AgreementDialog dialog;

    DialogKeyListener(AgreementDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back cannot dismiss the dialog; other keys
        // return false and keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

/*
 * Returns true for the back key while the update dialog isn't dismissible, so the dialog stays
 * open; every other key passes through.
 */
package net.norlalin.keiko.comment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final UpdateDialog owner;

    UpdateKeyListener(UpdateDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && !owner.dismissible;
    }
}

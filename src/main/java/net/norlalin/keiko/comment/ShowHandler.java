/*
 * When the input dialog appears, focuses its field and asks the soft keyboard to open implicitly
 * for it.
 */
package net.norlalin.keiko.comment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.inputmethod.InputMethodManager;

class ShowHandler implements OnShowListener {
    final InputDialog owner;
    ShowHandler(InputDialog owner) { this.owner = owner; }


    @Override
    public void onShow(DialogInterface dialog) {
        // Focus comes first because showSoftInput targets the view that has focus.
        owner.inputField.requestFocus();
        owner.app.inputMethodManager.showSoftInput(owner.inputField, InputMethodManager.SHOW_IMPLICIT);
    }
}

/*
 * Moves focus from the old-password field to the new-password field when the keyboard's Done or
 * Next action fires.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class NextFieldEditorListener implements TextView.OnEditorActionListener {
    final PasswordChangePage owner;

    NextFieldEditorListener(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            owner.newPasswordField.requestFocus();
        }
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }
}

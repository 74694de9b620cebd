/*
 * Submits the password change when the keyboard's Done or Next action fires in the new-password
 * field.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitEditorListener implements TextView.OnEditorActionListener {
    final PasswordChangePage owner;

    SubmitEditorListener(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            // submit returns early while the button is disabled, so a request is not sent with an
            // empty field.
            owner.submit();
        }
        return false;
    }
}

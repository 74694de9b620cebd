package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Clears the phone input's focus and hides the keyboard when the
 * done or next action is sent from the keyboard.
 */
class EditorDoneListener implements TextView.OnEditorActionListener {
    final ResetPasswordPage owner;

    EditorDoneListener(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ){
            owner.phoneInput.clearFocus();
            owner.app.hideKeyboard();
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }
}

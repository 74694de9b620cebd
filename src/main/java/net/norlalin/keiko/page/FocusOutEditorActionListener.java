/*
 * On done or next from the keyboard, takes focus off the owning page's email field and hides the
 * keyboard through its app.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FocusOutEditorActionListener implements TextView.OnEditorActionListener {
    final ResetPasswordPage owner;

    FocusOutEditorActionListener(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ) {
            owner.emailInput.clearFocus();
            owner.app.hideKeyboard();
        }
        // Returning false leaves the event unconsumed, so default editor handling still runs.
        return false;
    }
}

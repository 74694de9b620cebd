/*
 * Moves focus to the owning page's password field when the keyboard sends done or next; other
 * actions change nothing.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class NextFieldEditorActionListener implements TextView.OnEditorActionListener {
    final ResetPasswordPage owner;

    NextFieldEditorActionListener(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ) {
            owner.passwordInput.requestFocus();
        }
        // False lets default editor handling continue after the focus change.
        return false;
    }
}

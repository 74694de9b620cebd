package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Runs the owner's submit when the keyboard sends done or next; returns false so default handling
 * continues.
 */
class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final ResetPasswordPage owner;

    SubmitEditorActionListener(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ) {
            owner.submit();
        }
        return false;
    }
}

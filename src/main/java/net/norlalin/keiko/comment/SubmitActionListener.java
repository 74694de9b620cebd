/*
 * Editor listener that calls submitCode on the VerificationDialog when the keyboard's Done action
 * fires.
 */
package net.norlalin.keiko.comment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitActionListener implements TextView.OnEditorActionListener {
    final VerificationDialog page;

    SubmitActionListener(VerificationDialog vd) {
        this.page = vd;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            page.submitCode();
        }
        // Returning false leaves the action unconsumed, so the editor still runs its default
        // handling.
        return false;
    }
}

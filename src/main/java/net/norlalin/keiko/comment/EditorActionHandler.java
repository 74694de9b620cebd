/*
 * Closes the owning input dialog when the keyboard's Done action fires, so the listener's veto in
 * closeDialog applies; other actions are ignored.
 */
package net.norlalin.keiko.comment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EditorActionHandler implements OnEditorActionListener {
    final InputDialog owner;
    EditorActionHandler(InputDialog owner) { this.owner = owner; }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            owner.closeDialog();
        }
        // Returning false leaves the action unconsumed, so the text view still runs its default
        // handling.
        return false;
    }
}

package net.norlalin.keiko.comment;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class PanelShowListener implements DialogInterface.OnShowListener{
    final CommentPanel owner;
    PanelShowListener(CommentPanel owner){
        this.owner = owner;
    }

    /**
     * On every show, opens either the emoji panel or the keyboard.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // open the emoji panel instead of the keyboard when it was requested before showing
        if (owner.pendingFocus)
            owner.inputField.post(new ShowPanelRunnable(this));
        else {
            // The field is focused first because the keyboard request applies to the focused view.
            owner.inputField.requestFocus();
            owner.app.inputMethodManager.showSoftInput(owner.inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

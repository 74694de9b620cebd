/*
 * Sends the comment when the editor action id is 4 or Done. Returning false leaves the event
 * unconsumed, so the field's default handling still runs.
 */
package net.norlalin.keiko.comment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener {
	final CommentPanel owner;

	ImeActionListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == 4 || actionId == EditorInfo.IME_ACTION_DONE) {
			owner.sendComment();
		}
		return false;
	}
}

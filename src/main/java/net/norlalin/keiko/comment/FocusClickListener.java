/*
 * Click handler that closes the emoji panel, focuses the comment input and asks the input method
 * manager to show the soft keyboard.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusClickListener implements View.OnClickListener {
	final CommentPanel owner;

	FocusClickListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideEmojiPanel();
		owner.inputField.requestFocus();
		owner.app.inputMethodManager.showSoftInput(owner.inputField, InputMethodManager.SHOW_IMPLICIT);
	}
}

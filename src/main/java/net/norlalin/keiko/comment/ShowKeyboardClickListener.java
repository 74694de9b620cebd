/*
 * Click handler that, only while the emoji container is visible, hides the emoji panel, focuses
 * the comment input and requests the soft keyboard. Otherwise the click does nothing.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardClickListener implements View.OnClickListener {
	final CommentPanel owner;

	ShowKeyboardClickListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.emojiContainer.getVisibility() == View.VISIBLE) {
			owner.hideEmojiPanel();
			owner.inputField.requestFocus();
			owner.app.inputMethodManager.showSoftInput(owner.inputField, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

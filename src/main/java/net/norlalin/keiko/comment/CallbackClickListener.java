/*
 * Click handler that makes the owning comment panel send the current comment.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class CallbackClickListener implements View.OnClickListener {
	final CommentPanel owner;

	CallbackClickListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.sendComment();
	}
}

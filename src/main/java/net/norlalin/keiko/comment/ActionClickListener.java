/*
 * Click handler that asks the owning comment panel to show its emoji panel.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final CommentPanel owner;

	ActionClickListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showEmojiPanel();
	}
}

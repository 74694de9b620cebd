/*
 * Delayed task that hides the owning panel's anonymous hint holder if it is still visible.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class HideHintRunnable implements Runnable {
	final CommentPanel owner;

	HideHintRunnable(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.anonymousHolder.getVisibility() == View.VISIBLE) {
			owner.anonymousHolder.setVisibility(View.GONE);
		}
	}
}

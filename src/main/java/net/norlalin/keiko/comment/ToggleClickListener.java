/*
 * Flips the panel's anonymous flag on click, hides a visible hint and passes true to
 * setAnonymousHint, then starts arrowAnimator and the tip's out animation.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final CommentPanel owner;

	ToggleClickListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// animating makes repeat taps do nothing until another part of the panel clears it.
		if (owner.animating) return;
		owner.animating = true;
		if (owner.anonymousHolder.getVisibility() == View.VISIBLE) {
			owner.anonymousHolder.setVisibility(View.GONE);
			owner.app.settings.setAnonymousHint(true);
		}
		if (!owner.anonymous) {
			owner.anonymous = true;
		} else {
			owner.anonymous = false;
		}
		owner.arrowAnimator.start();
		owner.tipText.startAnimation(owner.tipOutAnimation);
	}
}

/*
 * Animator listener that acts only when an animation ends. It then gives anonymousIcon and
 * anonymousBadge opposite looks, one round and checked, the other round with a remove image,
 * chosen by the panel's anonymous flag. The badge's translation is reset to sendOffset in both
 * cases. The start, cancel and repeat callbacks do nothing.
 */
package net.norlalin.keiko.comment;

import android.animation.Animator;

import net.norlalin.keiko.R;

class LeftToggleAnimatorListener implements Animator.AnimatorListener {
	final CommentPanel owner;

	LeftToggleAnimatorListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The mapping runs opposite to the right listener: a cleared anonymous flag gives the icon
		// the checked look and the badge the remove look.
		if (!owner.anonymous) {
			owner.anonymousIcon.setBackgroundResource(R.drawable.round_checked);
			owner.anonymousIcon.setImageResource(R.drawable.ic_action_checked);
			owner.anonymousBadge.setTranslationX(owner.sendOffset);
			owner.anonymousBadge.setBackgroundResource(R.drawable.round);
			owner.anonymousBadge.setImageResource(R.drawable.ic_action_remove);
		} else {
			owner.anonymousIcon.setBackgroundResource(R.drawable.round);
			owner.anonymousIcon.setImageResource(R.drawable.ic_action_remove);
			owner.anonymousBadge.setTranslationX(owner.sendOffset);
			owner.anonymousBadge.setBackgroundResource(R.drawable.round_checked);
			owner.anonymousBadge.setImageResource(R.drawable.ic_action_checked);
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}

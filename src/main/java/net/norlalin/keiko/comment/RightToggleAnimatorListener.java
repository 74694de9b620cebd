/*
 * Animator listener that acts only when an animation ends. It then sets sendIcon and arrowIcon to
 * opposite checked and remove looks according to the anonymous flag, and moves arrowIcon to
 * arrowOffset. After that it starts sendAnimator. The start, cancel and repeat callbacks do
 * nothing.
 */
package net.norlalin.keiko.comment;

import android.animation.Animator;

import net.norlalin.keiko.R;

class RightToggleAnimatorListener implements Animator.AnimatorListener {
	final CommentPanel owner;

	RightToggleAnimatorListener(CommentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (owner.anonymous) {
			owner.sendIcon.setBackgroundResource(R.drawable.round_checked);
			owner.sendIcon.setImageResource(R.drawable.ic_action_checked);
			owner.arrowIcon.setTranslationX(owner.arrowOffset);
			owner.arrowIcon.setBackgroundResource(R.drawable.round);
			owner.arrowIcon.setImageResource(R.drawable.ic_action_remove);
		} else {
			owner.sendIcon.setBackgroundResource(R.drawable.round);
			owner.sendIcon.setImageResource(R.drawable.ic_action_remove);
			owner.arrowIcon.setTranslationX(owner.arrowOffset);
			owner.arrowIcon.setBackgroundResource(R.drawable.round_checked);
			owner.arrowIcon.setImageResource(R.drawable.ic_action_checked);
		}
		// This runs in both branches, and only after the icons and offset have been set.
		owner.sendAnimator.start();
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

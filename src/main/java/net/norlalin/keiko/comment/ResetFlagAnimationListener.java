/*
 * Clears the panel's animating flag when the tip-in animation ends, which is the last step of the
 * tip swap that TipTextAnimationListener starts.
 */
package net.norlalin.keiko.comment;

import android.view.animation.Animation;

class ResetFlagAnimationListener implements Animation.AnimationListener{
    final CommentPanel owner;
    ResetFlagAnimationListener(CommentPanel owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        this.owner.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}

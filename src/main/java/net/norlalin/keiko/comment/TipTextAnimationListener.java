/*
 * When the tip text has faded out, sets it to the send or anonymous-send string to match the
 * current anonymous flag, then plays tipInAnimation, whose end clears the animating flag.
 */
package net.norlalin.keiko.comment;

import android.view.animation.Animation;

import net.norlalin.keiko.R;

class TipTextAnimationListener implements Animation.AnimationListener{
    final CommentPanel owner;

    TipTextAnimationListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        if(owner.anonymous)
            owner.tipText.setText(owner.app.activity.getString(R.string.send_anonymous));
        else owner.tipText.setText(owner.app.activity.getString(R.string.send));
        owner.tipText.startAnimation(owner.tipInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}

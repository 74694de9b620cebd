/*
 * Switches the reward dialog to mode 1: it animates the indicator colour and slider back,
 * re-renders the amount, relabels the six options with the reward_ci strings and shows the coin
 * balance.
 */
package net.norlalin.keiko.comment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;

import net.norlalin.keiko.R;

class ModeOneListener implements OnClickListener {
    final RewardDialog owner;
    ModeOneListener(RewardDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        // Repeat taps on the active mode return at once, so the animations do not restart.
        if(owner.mode == 1) return;
        owner.mode = 1;
        // Both animators are cancelled first so that a half-run forward animation cannot keep
        // changing the colour while the reverse one runs.
        owner.reverseColorAnimator.cancel();
        owner.forwardColorAnimator.cancel();
        owner.reverseColorAnimator.start();
        owner.sliderImage.startAnimation(owner.slideOutAnimation);
        // Re-applies the current amount so the text uses mode 1 formatting; for example, 90 shows
        // as 900.
        owner.setAmount(owner.amount);
        owner.option1.setText(owner.app.activity.getString(R.string.reward_ci_1));
        owner.option2.setText(owner.app.activity.getString(R.string.reward_ci_2));
        owner.option3.setText(owner.app.activity.getString(R.string.reward_ci_3));
        owner.option4.setText(owner.app.activity.getString(R.string.reward_ci_4));
        owner.option5.setText(owner.app.activity.getString(R.string.reward_ci_5));
        owner.option6.setText(owner.app.activity.getString(R.string.reward_ci_6));
        owner.coinText.setText(owner.coinCount + " " + owner.app.activity.getString(R.string.coins));
        owner.coinText.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.coin_color));
    }
}

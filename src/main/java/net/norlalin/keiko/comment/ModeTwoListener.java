/*
 * Switches the reward dialog to mode 2: it animates the indicator colour and slider forward,
 * re-renders the amount, relabels the six options with the reward_jade strings and shows the gem
 * balance.
 */
package net.norlalin.keiko.comment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;

import net.norlalin.keiko.R;

class ModeTwoListener implements OnClickListener {
    final RewardDialog owner;
    ModeTwoListener(RewardDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        // Repeat taps on the active mode return at once, so the animations do not restart.
        if(owner.mode == 2) return;
        owner.mode = 2;
        // Both animators are cancelled first so that a half-run reverse animation cannot keep
        // changing the colour while the forward one runs.
        owner.reverseColorAnimator.cancel();
        owner.forwardColorAnimator.cancel();
        owner.forwardColorAnimator.start();
        owner.sliderImage.startAnimation(owner.slideInAnimation);
        // Re-applies the current amount in mode 2 formatting; for example, 90 becomes 9.0 before
        // decimalFormat formats it.
        owner.setAmount(owner.amount);
        owner.option1.setText(owner.app.activity.getString(R.string.reward_jade_1));
        owner.option2.setText(owner.app.activity.getString(R.string.reward_jade_2));
        owner.option3.setText(owner.app.activity.getString(R.string.reward_jade_3));
        owner.option4.setText(owner.app.activity.getString(R.string.reward_jade_4));
        owner.option5.setText(owner.app.activity.getString(R.string.reward_jade_5));
        owner.option6.setText(owner.app.activity.getString(R.string.reward_jade_6));
        owner.coinText.setText(owner.gemCount + " " + owner.app.activity.getString(R.string.gems));
        owner.coinText.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.crystal_color));
    }
}

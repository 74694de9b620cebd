/*
 * Click handler that selects 666 as the reward dialog's amount and marks the second option as the
 * chosen one.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.View.OnClickListener;

import net.norlalin.keiko.R;

class Amount666Listener implements OnClickListener {
    final RewardDialog owner;
    Amount666Listener(RewardDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        owner.setAmount(666);
        // Runs before the next line so that option2's down icon is not overwritten by the reset.
        owner.resetOptionIcons();
        owner.option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_down, 0,0,0);
    }
}

/*
 * Click handler that selects 90 as the reward dialog's amount and marks the first option as the
 * chosen one.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.View.OnClickListener;

import net.norlalin.keiko.R;

class Amount90Listener implements OnClickListener {
    final RewardDialog owner;
    Amount90Listener(RewardDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        owner.setAmount(90);
        // Runs before the next line so that option1's down icon is not overwritten by the reset.
        owner.resetOptionIcons();
        owner.option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_down, 0,0,0);
    }
}

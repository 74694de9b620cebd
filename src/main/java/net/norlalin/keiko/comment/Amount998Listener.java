/*
 * Click handler that selects 998 as the reward dialog's amount and marks the third option as the
 * chosen one.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.View.OnClickListener;

import net.norlalin.keiko.R;

class Amount998Listener implements OnClickListener {
    final RewardDialog owner;
    Amount998Listener(RewardDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        owner.setAmount(998);
        // Runs before the next line so that option3's down icon is not overwritten by the reset.
        owner.resetOptionIcons();
        owner.option3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_down, 0,0,0);
    }
}

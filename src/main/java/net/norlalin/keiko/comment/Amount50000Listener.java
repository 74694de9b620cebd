/*
 * Click handler that selects 50000 as the reward dialog's amount and marks the sixth option as the
 * chosen one.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.View.OnClickListener;

import net.norlalin.keiko.R;

class Amount50000Listener implements OnClickListener {
    final RewardDialog owner;
    Amount50000Listener(RewardDialog owner) { this.owner = owner; }


    @Override
    public void onClick(View v) {
        owner.setAmount(50000);
        // Runs before the next line so that option6's down icon is not overwritten by the reset.
        owner.resetOptionIcons();
        owner.option6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_down, 0,0,0);
    }
}

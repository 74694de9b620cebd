/*
 * Handles a tap on the reward dialog's extra action button. It disables the button and shows "..."
 * until the dialog re-enables it, then reports "0" to the dialog's callback.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class RewardTicketClickListener implements View.OnClickListener {
    final RewardTicketDialog owner;

    RewardTicketClickListener(RewardTicketDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.actionButton.setEnabled(false);
        this.owner.actionButton.setText("...");

        this.owner.callback.handle("0");
    }
}

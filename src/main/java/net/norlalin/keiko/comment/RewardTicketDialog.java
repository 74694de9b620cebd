/*
 * Shows the ticket-unlock dialog: the ticket count, a description, a confirm button for spending a
 * ticket, and an optional action button whose tap passes "0" to the caller's handler.
 * openWithTickets fills the views and shows the dialog. Afterwards the caller restores or changes
 * the buttons through enableConfirm, enableActionButton, resetActionButton or updateCount, and
 * closes the dialog with cancel.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class RewardTicketDialog extends BaseDialog {

    private TextView ticketCountText;
    private TextView descriptionText;
    /**
     * Package-visible so RewardTicketClickListener can disable this button and reach the handler.
     */
    TextView actionButton;

    DefaultHandler callback;

    public RewardTicketDialog() {
        super(R.layout.rewardticket, "dRewardTicket");
    }

    @Override
    public void onCreated() {
        this.ticketCountText = (TextView) this.contentView.findViewById(R.id.ticketCountText);
        this.descriptionText = (TextView) this.contentView.findViewById(R.id.ticketDescription);
        this.actionButton = (TextView) this.contentView.findViewById(R.id.ticketActionButton);

        this.actionButton.setOnClickListener(new RewardTicketClickListener(this));
    }

    public void openWithTickets(View anchor, int ticketCount, boolean hasActionButton, DefaultHandler handler) {
        // The base dialog is set up through show2 only when it is not yet shown.
        if (!this.shown) {
            this.show2();
        }

        // The handler is replaced on every open, so taps and closeDialog report to the latest
        // caller.
        this.callback = handler;

        // Example: 3 tickets gives "3", a space, then the ticketUnit string.
        this.ticketCountText.setText(ticketCount + " " +this.app.activity.getString(R.string.ticketUnit));

        // Every open re-enables the action button and restores its label, undoing the "..." left
        // by an earlier tap.
        if (hasActionButton) {
            this.actionButton.setVisibility(View.VISIBLE);
            this.actionButton.setEnabled(true);
            this.actionButton.setText(this.app.activity.getString(R.string.watchAndGetTicket));
            this.descriptionText.setText(this.app.activity.getString(R.string.unlockChapterWithTicket));
        } else {
            this.actionButton.setVisibility(View.GONE);
            this.descriptionText.setText(this.app.activity.getString(R.string.unlockChapterWithTicketOnly));
        }

        // Confirm is also re-enabled with its label on each open, clearing the "..." state that
        // closeDialog leaves.
        this.confirmView.setEnabled(true);
        ((TextView) this.confirmView).setText(this.app.activity.getString(R.string.useTicketForUnlocking));

        super.showView(anchor);
    }

    @Override
    public void closeDialog() {
        // This override does not close the dialog. It calls isBusy on the handler without using
        // the result and leaves the dialog open with confirm disabled, so the handler must not be
        // null here.
        this.callback.isBusy();

        this.confirmView.setEnabled(false);
        ((TextView) this.confirmView).setText("...");
    }

    public void enableConfirm() {
        this.confirmView.setEnabled(true);
        ((TextView) this.confirmView).setText(this.app.activity.getString(R.string.useTicketForUnlocking));
    }

    public void enableActionButton() {
        this.actionButton.setEnabled(true);
        this.actionButton.setText(this.app.activity.getString(R.string.watchAndGetTicket));
    }

    public void resetActionButton() {
        this.actionButton.setVisibility(View.GONE);
        this.descriptionText.setText(this.app.activity.getString(R.string.unlockChapterWithTicketOnly));
    }

    /**
     * Updating the count also hides the action button, as resetActionButton does.
     */
    public void updateCount(int ticketCount) {
        this.resetActionButton();

        this.ticketCountText.setText(ticketCount + " " + this.app.activity.getString(R.string.ticketUnit));
    }

    public void cancel() {
        this.dismissDialog();
    }
}

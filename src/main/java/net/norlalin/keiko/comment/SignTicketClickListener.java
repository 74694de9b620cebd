/*
 * Handles the ticket button. With an empty phone it registers SignBoxRefreshCallback on the
 * current top page, hides the dialog and opens BindAccountPage in mode 1. Otherwise it disables
 * the button, shows "..." and sends the "ticket" request.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import net.norlalin.keiko.page.BindAccountPage;

class SignTicketClickListener implements View.OnClickListener {
    final SignBoxDialog owner;

    SignTicketClickListener(SignBoxDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.app.settings.user.phone.equals("")) {
            this.owner.app.getTopPage().setCallback(this.owner.refreshCallback);

            this.owner.dialog.hide();
            // setMode follows navigateTo because currentPage must already be the binding page for
            // the cast to succeed.
            this.owner.app.navigateTo(BindAccountPage.class);
            ((BindAccountPage) this.owner.app.currentPage).setMode(1);
        } else {
            this.owner.ticketButton.setEnabled(false);
            this.owner.ticketButton.setText("...");

            this.owner.networkClient.requestByName("ticket", "{}", this.owner.ticketCallback);
        }
    }
}

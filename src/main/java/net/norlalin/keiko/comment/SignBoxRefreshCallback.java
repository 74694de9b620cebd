/*
 * Is registered as the top page's callback before SignTicketClickListener opens account binding.
 * Its doNothing refreshes the sign box's ticket state and shows the dialog that was hidden before
 * navigating.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.Placeholder;

class SignBoxRefreshCallback extends Placeholder {
    final SignBoxDialog owner;

    SignBoxRefreshCallback(SignBoxDialog owner) {
        this.owner = owner;
    }

    @Override
    public void doNothing() {
        this.owner.refreshTicketState();
        this.owner.dialog.show();
    }
}

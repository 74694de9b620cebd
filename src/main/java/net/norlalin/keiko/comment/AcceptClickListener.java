/*
 * Click listener that forwards the accept button tap to its AgreementPage owner, where closeDialog
 * does all the work.
 */
package net.norlalin.keiko.comment;

import android.view.View;

/**
 * Accept button of the agreement: closeDialog marks the agreement accepted, reports it and closes.
 */
class AcceptClickListener implements View.OnClickListener {
    final AgreementPage owner;

    AcceptClickListener(AgreementPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.closeDialog();
    }
}

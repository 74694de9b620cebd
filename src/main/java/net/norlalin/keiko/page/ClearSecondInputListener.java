/*
 * On each click, sets the email field of the page passed at construction to empty text.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ClearSecondInputListener implements View.OnClickListener {
    final ResetPasswordPage owner;

    ClearSecondInputListener(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public void onClick(View v) {
        owner.emailInput.setText("");
    }
}

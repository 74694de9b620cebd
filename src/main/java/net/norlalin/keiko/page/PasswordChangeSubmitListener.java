/*
 * Submit button listener for the password change page; every click is passed straight to
 * PasswordChangePage.submit.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PasswordChangeSubmitListener implements View.OnClickListener {
    final PasswordChangePage owner;

    PasswordChangeSubmitListener(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // submit() ignores taps while a request is pending.
        owner.submit();
    }
}

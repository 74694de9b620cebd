/*
 * Click listener that calls sendCode on the reset password page for every click, with no checks of
 * its own.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Asks the owner page to send the code on each click.
 */
class ResetPasswordSendCodeClickListener implements View.OnClickListener {
    final ResetPasswordPage owner;

    ResetPasswordSendCodeClickListener(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public void onClick(View v) {
        owner.sendCode();
    }
}

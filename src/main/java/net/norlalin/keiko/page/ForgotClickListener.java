package net.norlalin.keiko.page;

import android.view.View;

class ForgotClickListener implements View.OnClickListener {
    final PasswordChangePage owner;

    ForgotClickListener(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Opens the reset page in mode 1. The cast happens only after navigateTo succeeds.
        if (owner.app.navigateTo(ResetPasswordPage.class)) {
            ((ResetPasswordPage) owner.app.currentPage).setMode(1);
        }
    }
}

/*
 * Click handler that asks the VerificationDialog for a new captcha through refreshCaptcha.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class ResendClickListener implements View.OnClickListener {
    final VerificationDialog page;

    ResendClickListener(VerificationDialog vd) {
        this.page = vd;
    }

    @Override
    public void onClick(View view) {
        page.refreshCaptcha();
    }
}

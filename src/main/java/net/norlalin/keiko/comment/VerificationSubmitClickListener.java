/*
 * Click handler for the verify button; it sends the entered code or captcha text through
 * VerificationDialog.verifyCode.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class VerificationSubmitClickListener implements View.OnClickListener {
    final VerificationDialog owner;

    VerificationSubmitClickListener(VerificationDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.verifyCode();
    }
}

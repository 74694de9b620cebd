/*
 * Text watcher that enables the VerificationDialog's verify button when codeField holds non-blank
 * text and disables it otherwise. It does this only for the email and phone verify types.
 */
package net.norlalin.keiko.comment;

import android.text.Editable;
import android.text.TextWatcher;

class EmailInputWatcher implements TextWatcher {
    final VerificationDialog page;

    EmailInputWatcher(VerificationDialog vd) {
        this.page = vd;
    }

    /**
     * It reads codeField rather than the editable passed in, so the result follows codeField
     * whichever field fired the event.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // The text is trimmed, so input made only of spaces, such as "  ", counts as empty and
        // disables the button.
        if (page.codeField.getText().toString().trim().length() > 0) {
            switch (page.verifyType) {
                case "email":
                    page.verifyButton.setEnabled(true);
                    return;
                case "phone":
                    page.verifyButton.setEnabled(true);
                    return;
                // Any other verifyType leaves the verify button unchanged.
                default:
                    return;
            }
        } else {
            switch (page.verifyType) {
                case "email":
                    page.verifyButton.setEnabled(false);
                    return;
                case "phone":
                    page.verifyButton.setEnabled(false);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

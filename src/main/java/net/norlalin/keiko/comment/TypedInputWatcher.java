/*
 * Text watcher that turns a VerificationDialog button on or off depending on whether inputField
 * holds non-blank text. verifyType picks the button: the send button for email and phone, and the
 * verify button for image.
 */
package net.norlalin.keiko.comment;

import android.text.Editable;
import android.text.TextWatcher;

class TypedInputWatcher implements TextWatcher {
    final VerificationDialog page;

    TypedInputWatcher(VerificationDialog vd) {
        this.page = vd;
    }

    /**
     * It reads inputField rather than the editable passed in, so the result follows inputField
     * whichever field fired the event.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // The text is trimmed, so whitespace-only input such as "  " counts as empty and disables
        // the button.
        if (page.inputField.getText().toString().trim().length() > 0) {
            switch (page.verifyType) {
                case "email":
                    page.sendButton.setEnabled(true);
                    return;
                case "phone":
                    page.sendButton.setEnabled(true);
                    return;
                case "image":
                    page.verifyButton.setEnabled(true);
                    return;
                // Any other verifyType changes no button.
                default:
                    return;
            }
        } else {
            switch (page.verifyType) {
                case "email":
                    page.sendButton.setEnabled(false);
                    return;
                case "phone":
                    page.sendButton.setEnabled(false);
                    return;
                case "image":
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

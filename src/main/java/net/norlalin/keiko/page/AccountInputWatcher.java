/*
 * Validates the bind page's phone or email field on every edit and enables the submit button only
 * when the entry passes. The page's mode2 picks the field: modes 1, 3 and 5 read phoneInput, and
 * any other mode reads emailInput. Each call works out valid from scratch, updates the clear
 * button, the error text and the background, and then copies valid into submitButton's enabled
 * state. BindAccountPage registers one instance on both inputs, so the fields here are scratch
 * values that each call overwrites.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import net.norlalin.keiko.R;

class AccountInputWatcher implements TextWatcher {
    boolean valid;
    String text;
    int length;
    boolean formatValid;
    boolean checkValid;
    final BindAccountPage page;

    AccountInputWatcher(BindAccountPage page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Reset first, so an earlier pass cannot leave the button enabled.
        valid = false;
        if (page.mode2 != 1 && page.mode2 != 3 && page.mode2 != 5) {
            this.text = page.emailInput.getText().toString();
            length = this.text.length();
            formatValid = page.app.webNavigator.isValidEmail(this.text);
            checkValid = page.app.webNavigator.isValidEmailDomain(this.text);
            // The clear button shows only for a non-empty, editable field; in modes where the page
            // disables the input, the button stays hidden.
            if (length > 0 && page.emailInput.isEnabled()) {
                page.clearEmailButton.setVisibility(View.VISIBLE);
            } else {
                page.clearEmailButton.setVisibility(View.GONE);
            }

            // Both checks must pass; for example, text that is well formed but fails
            // isValidEmailDomain stays invalid.
            if (checkValid && formatValid) {
                valid = true;
            } else {
                valid = false;
            }

            // A format error wins over a domain error, and an empty field never shows an error,
            // only a disabled button. Setting a background can replace the view's padding with the
            // drawable's, so each branch sets the end padding again.
            if (!formatValid && this.text.length() != 0) {
                page.emailInput.setBackgroundResource(R.drawable.ninput_error);
                page.emailInput.setPadding(0, 0, page.emailPaddingEnd, 0);
                page.emailError.setText(page.app.activity.getString(R.string.login_reg_email_bad));
                page.emailError.setVisibility(View.VISIBLE);
            } else if (!checkValid && this.text.length() != 0) {
                page.emailInput.setBackgroundResource(R.drawable.ninput_error);
                page.emailInput.setPadding(0, 0, page.emailPaddingEnd, 0);
                page.emailError.setText(page.app.activity.getString(R.string.login_reg_email_notsupport));
                page.emailError.setVisibility(View.VISIBLE);
            } else {
                page.emailInput.setBackgroundResource(R.drawable.ninput);
                page.emailInput.setPadding(0, 0, page.emailPaddingEnd, 0);
                page.emailError.setVisibility(View.GONE);
            }
        } else {
            this.text = page.phoneInput.getText().toString();
            length = this.text.length();
            if (length <= 0) {
                page.phoneInput.setBackgroundResource(R.drawable.ninput);
                page.phoneError.setVisibility(View.GONE);
                page.clearPhoneButton.setVisibility(View.GONE);
                valid = false;
            } else {
                if (page.phoneInput.isEnabled()) {
                    page.clearPhoneButton.setVisibility(View.VISIBLE);
                }

                // With country code 86, a number is valid only when it has exactly 11 characters
                // and starts with "1", e.g. "13800000000". Longer text shows the error, and
                // shorter text just stays invalid with no message. Any other country accepts any
                // non-empty text.
                if (page.app.settings.settings.countryCode == 86) {
                    if (this.text.toString().startsWith("1") && this.text.length() == 11) {
                        page.phoneInput.setBackgroundResource(R.drawable.ninput);
                        page.phoneError.setVisibility(View.GONE);
                        valid = true;
                    } else if (this.text.length() > 11) {
                        page.phoneInput.setBackgroundResource(R.drawable.ninput_error);
                        page.phoneError.setText(page.app.activity.getString(R.string.login_bad_phone));
                        page.phoneError.setVisibility(View.VISIBLE);
                        valid = false;
                    } else {
                        page.phoneInput.setBackgroundResource(R.drawable.ninput);
                        page.phoneError.setVisibility(View.GONE);
                        valid = false;
                    }
                } else {
                    page.phoneInput.setBackgroundResource(R.drawable.ninput);
                    page.phoneError.setVisibility(View.GONE);
                    valid = true;
                }
            }

            // Restores the start and end padding after the background changes above.
            page.phoneInput.setPadding(page.phonePaddingStart, 0, page.phonePaddingEnd, 0);
        }

        if (valid) {
            page.submitButton.setEnabled(true);
        } else {
            page.submitButton.setEnabled(false);
        }

    }

}

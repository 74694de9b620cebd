/*
 * Re-validates the reset form after each edit, since one instance of this watcher is attached to
 * all four inputs. It checks the identifier for the current mode (phone when mode3 is 1, email
 * otherwise) and updates that field's error view, background and clear button. From the result it
 * then decides whether the send-code and submit buttons are enabled. The fields are scratch
 * results of the last pass and are overwritten on every call.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.norlalin.keiko.R;

class InputValidationWatcher implements TextWatcher {
    /**
     * Result for the identifier of the current mode only; code and password are checked separately
     * at the end.
     */
    boolean valid;
    int textLength;
    boolean emailFormatValid;
    boolean emailDomainValid;
    String text;
    final ResetPasswordPage page;
    InputValidationWatcher(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void afterTextChanged(Editable s) {
        // Any edit resets code and password to the normal background, which removes the invalid
        // marks a failed reset response sets. setBackgroundResource can apply the drawable's own
        // padding, so the code field's right padding is set again after it.
        page.passwordInput.setBackgroundResource(R.drawable.bg_input);
        page.codeInput.setBackgroundResource(R.drawable.bg_input);
        page.codeInput.setPadding(0, 0, page.codeInputPaddingRight, 0);
        valid = false;//根据不同方式决定
        // Mode 1 validates the phone number; every other mode value validates the email.
        if(page.mode3 == 1){
            text = page.phoneInput.getText().toString();
            textLength = text.length();
            // Empty input shows no error, hides the clear button and is never valid.
            if(textLength <= 0) {
                page.phoneInput.setBackgroundResource(R.drawable.bg_input);
                page.phoneErrorView.setVisibility(View.GONE);
                page.clearPhoneButton.setVisibility(View.GONE);
                valid = false;
            }else{
                page.clearPhoneButton.setVisibility(View.VISIBLE);
                // Only country code 86 gets a format check: exactly 11 characters starting with 1.
                // For example, "13812345678" passes, "1381234" is too short but not flagged yet,
                // and any text longer than 11 characters is flagged. Other countries accept any
                // non-empty text.
                if(page.app.settings.settings.countryCode == 86){
                    if(!text.toString().startsWith("1") || text.length() != 11){
                        if (text.length() > 11) {
                            page.phoneInput.setBackgroundResource(R.drawable.bg_input_invalid);
                            page.phoneErrorView.setText(page.app.activity.getString(R.string.en_InvalidPhoneFormat));
                            page.phoneErrorView.setVisibility(View.VISIBLE);
                            valid = false;
                        }else{
                            //长度还未满足要求时，不需要提示
                            page.phoneInput.setBackgroundResource(R.drawable.bg_input);
                            page.phoneErrorView.setVisibility(View.GONE);
                            valid = false;
                        }
                    }else{
                        page.phoneInput.setBackgroundResource(R.drawable.bg_input);
                        page.phoneErrorView.setVisibility(View.GONE);
                        valid = true;
                    }
                }else{
                    page.phoneInput.setBackgroundResource(R.drawable.bg_input);
                    page.phoneErrorView.setVisibility(View.GONE);
                    valid = true;
                }
            }
            // The left and right padding are reapplied after whichever background the branches
            // above set.
            page.phoneInput.setPadding(page.phoneInputPaddingLeft, 0, page.phoneInputPaddingRight, 0);
        }else{
            text = page.emailInput.getText().toString();
            textLength = text.length();
            // Both checks run even on empty text. valid needs both to pass, while the error
            // display below ignores them when the text is empty.
            emailFormatValid = page.app.webNavigator.isValidEmail(text);
            emailDomainValid = page.app.webNavigator.isValidEmailDomain(text);
            if(textLength <= 0) {
                page.clearEmailButton.setVisibility(View.GONE);
            }else{
                page.clearEmailButton.setVisibility(View.VISIBLE);
            }
            if(!emailDomainValid || !emailFormatValid){
                valid = false;
            }else{
                valid = true;
            }
            // A format error takes precedence over a domain error, so when both fail only the
            // format message appears. Empty text takes the last branch and clears any error.
            if(!emailFormatValid && text.length() != 0){
                page.emailInput.setBackgroundResource(R.drawable.bg_input_invalid);
                page.emailInput.setPadding(0, 0, page.emailInputPaddingRight, 0);
                page.emailErrorView.setText(page.app.activity.getString(R.string.en_InvalidEmailFormat));
                page.emailErrorView.setVisibility(View.VISIBLE);
            }else if(!emailDomainValid && text.length() != 0){
                page.emailInput.setBackgroundResource(R.drawable.bg_input_invalid);
                page.emailInput.setPadding(0, 0, page.emailInputPaddingRight, 0);
                page.emailErrorView.setText(page.app.activity.getString(R.string.en_InvalidEmailDomain));
                page.emailErrorView.setVisibility(View.VISIBLE);
            }else{
                page.emailInput.setBackgroundResource(R.drawable.bg_input);
                page.emailInput.setPadding(0, 0, page.emailInputPaddingRight, 0);
                page.emailErrorView.setVisibility(View.GONE);
            }
        }

        // Sending a code needs valid input and no running countdown.
        if(!valid || page.countingDown){
            page.sendCodeButton.setEnabled(false);
        }else{
            page.sendCodeButton.setEnabled(true);
        }
        // Submit needs a valid identifier, a code of exactly 6 characters and a non-empty
        // password. For example, a 5-character code keeps submit disabled.
        if(valid && page.codeInput.getText().length() == 6 && page.passwordInput.getText().length() > 0){
            page.submitButton.setEnabled(true);
        }else{
            page.submitButton.setEnabled(false);
        }
    }
    /**
     * The before and during hooks are left empty; all checking happens once the text has changed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

/*
 * Watches the login page's phone field and, after each edit, derives the clear button, the
 * bad-number hint and whether send-code is enabled from the full text.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.norlalin.keiko.R;

/**
 * Checks the phone number as it is typed and enables the send-code button only for a valid one.
 */
class PhoneInputWatcher implements TextWatcher {
	final LoginPage page;
	
	PhoneInputWatcher(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
    @Override
    public void afterTextChanged(Editable s) {
        // Reads phoneInput rather than s, so the whole current field is checked.
        String text = page.phoneInput.getText().toString();
        boolean valid;
        page.phoneClearView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        // For +86 only 11 digits starting with "1" count as valid. More than 11 shows an error;
        // shorter input stays neutral but invalid. Any non-empty number is accepted elsewhere.
        if (text.length() > 0 && page.app.settings.settings.countryCode == 86) {
            // E.g. 11 digits starting with 1 is valid, 10 digits or a leading 2 is not, and 12 or
            // more digits also shows the login_bad_phone hint.
            valid = text.startsWith("1") && text.length() == 11;
            if (text.length() > 11) {
                page.hintText.setText(page.app.activity.getString(R.string.login_bad_phone));
                page.hintText.setVisibility(View.VISIBLE);
            } else {
                page.hintText.setVisibility(View.GONE);
            }
        } else {
            // An empty field lands here for every country, hiding the hint and disabling the
            // button.
            valid = text.length() > 0;
            page.hintText.setVisibility(View.GONE);
        }
        page.sendCodeButton.setEnabled(valid);
    }
}

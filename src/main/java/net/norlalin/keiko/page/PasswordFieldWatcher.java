/*
 * After any edit, clears the red error backgrounds on the username and password fields and updates
 * the clear control and submit button. Only afterTextChanged does any work.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.norlalin.keiko.R;

class PasswordFieldWatcher implements TextWatcher {
	final LoginPage page;
	
	PasswordFieldWatcher(LoginPage page) {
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
    	// Resets both fields to gray, undoing the red marks RegisterResponseCallback sets for
    	// codes -1 and -31. The password field's right padding is set back to clearWidthPixels.
    	page.usernameInput.setBackgroundResource(R.drawable.field_gray);
		page.passwordInput.setBackgroundResource(R.drawable.field_gray);
		page.passwordInput.setPadding(0, 0, page.clearWidthPixels, 0);
    	
        // The clear view is shown only while the username field has text, whatever the password
        // holds.
        if (page.usernameInput.getText().length() <= 0) {
            page.passwordClearView.setVisibility(View.GONE);
        } else {
            page.passwordClearView.setVisibility(View.VISIBLE);
        }

        // Submit is enabled only when both fields are non-empty; for example, a filled username
        // with an empty password leaves it disabled.
        if (page.usernameInput.getText().length() != 0 && page.passwordInput.getText().length() != 0) {
            page.passwordSubmitButton.setEnabled(true);
        } else {
            page.passwordSubmitButton.setEnabled(false);
        }
    }
}

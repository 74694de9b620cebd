/*
 * Text watcher for the email registration fields. After every edit it recomputes the form's look
 * and button states from the three inputs' current text and from registerCodeSent.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.norlalin.keiko.R;

/**
 * On any edit of the email registration form, clears red marks and updates the clear view, the
 * send-code button and the submit button.
 */
class RegisterInputWatcher implements TextWatcher {
	final LoginPage page;
	
	RegisterInputWatcher(LoginPage page) {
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
    	// Padding is reapplied because setting the background resets it.
    	page.registerEmailInput.setBackgroundResource(R.drawable.field_gray);
    	// Each field keeps its own right padding: sizeLarge for email, sizeMedium for the code and
    	// clearWidthPixels for the password.
    	page.registerEmailInput.setPadding(0, 0, page.sizeLarge, 0);
    	page.registerCodeInput.setBackgroundResource(R.drawable.field_gray);
    	page.registerCodeInput.setPadding(0, 0, page.sizeMedium, 0);
    	page.registerPasswordInput.setBackgroundResource(R.drawable.field_gray);
    	page.registerPasswordInput.setPadding(0, 0, page.clearWidthPixels, 0);

        String email = page.registerEmailInput.getText().toString();
        // The clear view is shown only while the email is non-empty.
        page.registerClearView.setVisibility(email.length() > 0 ? View.VISIBLE : View.GONE);

        // A code can be asked for a valid email only, and not again while the countdown runs.
        boolean valid = page.app.webNavigator.isValidEmail(email) && page.app.webNavigator.isValidEmailDomain(email);
        page.registerSendCodeButton.setEnabled(valid && !page.registerCodeSent);
        // Submit does not depend on registerCodeSent. For example, a valid email with a code but
        // an empty password keeps it disabled.
        page.registerSubmitButton.setEnabled(valid && page.registerCodeInput.getText().length() != 0
                && page.registerPasswordInput.getText().length() != 0);
    }
}

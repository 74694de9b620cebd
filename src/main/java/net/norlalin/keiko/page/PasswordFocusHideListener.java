/*
 * Hides the keyboard when a view loses focus and neither the username nor the password field has
 * focus, so moving between those two keeps the keyboard up.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PasswordFocusHideListener implements View.OnFocusChangeListener {
	final LoginPage page;
	
	PasswordFocusHideListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && !page.usernameInput.hasFocus() && !page.passwordInput.hasFocus()) {
            page.app.hideKeyboard();
        }
    }
}

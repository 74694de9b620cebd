/*
 * Hides the keyboard when a view loses focus and none of the register email, code or password
 * fields has focus, so moving between those fields keeps it up.
 */
package net.norlalin.keiko.page;

import android.view.View;

class RegisterFormFocusListener implements View.OnFocusChangeListener {
	final LoginPage page;
	
	RegisterFormFocusListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && !page.registerEmailInput.hasFocus() && !page.registerCodeInput.hasFocus() && !page.registerPasswordInput.hasFocus()) {
            page.app.hideKeyboard();
        }
    }
}

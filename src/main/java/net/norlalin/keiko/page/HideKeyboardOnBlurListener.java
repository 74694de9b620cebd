/*
 * Focus listener that hides the soft keyboard whenever the watched view loses focus; gaining focus
 * does nothing.
 */
package net.norlalin.keiko.page;

import android.view.View;

class HideKeyboardOnBlurListener implements View.OnFocusChangeListener {
	final LoginPage page;
	
	HideKeyboardOnBlurListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            page.app.hideKeyboard();
        }
    }
}

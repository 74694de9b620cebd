/*
 * On Done or Next from the keyboard, submits the registration form through submitRegister; other
 * action IDs do nothing.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorSubmitListener implements TextView.OnEditorActionListener {
	final LoginPage page;
	
	EditorSubmitListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
			page.submitRegister();
		// Returning false means the action is not consumed.
		return false;
	}
}

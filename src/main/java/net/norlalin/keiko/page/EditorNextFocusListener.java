/*
 * On Done or Next from the keyboard, moves focus to the registration password field; other action
 * IDs are ignored.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorNextFocusListener implements TextView.OnEditorActionListener {
	final LoginPage page;
	
	EditorNextFocusListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
			page.registerPasswordInput.requestFocus();
		// Returning false leaves the action unconsumed, so default handling still applies.
		return false;
	}
}

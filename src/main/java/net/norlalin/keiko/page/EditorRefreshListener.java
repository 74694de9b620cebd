/*
 * On Done or Next from the keyboard, starts the page's phone login submission; other action IDs do
 * nothing.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorRefreshListener implements TextView.OnEditorActionListener {
	final LoginPage page;
	
	EditorRefreshListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
			page.submitPhoneLogin();
		// Returning false means the action is not consumed.
		return false;
	}
}

/*
 * Editor-action listener for the registration email field. On Done or Next, it takes focus off
 * that field and hides the soft keyboard.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneActionHideKeyboardListener implements TextView.OnEditorActionListener {
	final LoginPage page;
	
	DoneActionHideKeyboardListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            page.registerEmailInput.clearFocus();
            page.app.hideKeyboard();
        }
        // Returning false lets the default editor-action handling still run.
        return false;
	}
}

/*
 * Focus listener shared by the six login code boxes. When a box gains focus, the listener records
 * it in LoginPage.focusedCodeBox. When a box loses focus, the listener hides the keyboard unless
 * another code box already holds focus.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.EditText;

/**
 * Keeps the keyboard open while focus stays within the six code boxes.
 */
class CodeBoxFocusListener implements View.OnFocusChangeListener {
	final LoginPage page;
	
	CodeBoxFocusListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // When box 1 is focused below, this listener runs again and overwrites this field with
            // codeBox1.
            page.focusedCodeBox = (EditText) view;
            // When every box is empty, focus jumps to box 1, so entry always starts there. Flag 1
            // is SHOW_IMPLICIT.
            if (page.countFilledCodeChars() == 0) {
                page.codeBox1.requestFocus();
                page.app.inputMethodManager.showSoftInput(page.codeBox1, 1);
            }
        } else if (!(page.codeBox1.hasFocus() || page.codeBox2.hasFocus() || page.codeBox3.hasFocus()
                || page.codeBox4.hasFocus() || page.codeBox5.hasFocus() || page.codeBox6.hasFocus())) {
            page.app.hideKeyboard();
        }
    }
}

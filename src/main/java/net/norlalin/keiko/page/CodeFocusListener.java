/*
 * Records which code box has focus, for CodeInputWatcher. While all six boxes are empty it forces
 * focus to the first box so characters fill in order, and it hides the keyboard once focus leaves
 * every box.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.EditText;

class CodeFocusListener implements View.OnFocusChangeListener {
    final BindAccountPage page;

    CodeFocusListener(BindAccountPage page) {
        this.page = page;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            page.focusedCodeBox = (EditText) v;
            if (page.countFilledChars() == 0) {
                page.codeBox1.requestFocus();
                page.app.inputMethodManager.showSoftInput(page.codeBox1, 1);
            }
        } else if (!page.codeBox1.hasFocus() && !page.codeBox2.hasFocus() && !page.codeBox3.hasFocus() && !page.codeBox4.hasFocus() && !page.codeBox5.hasFocus() && !page.codeBox6.hasFocus()) {
            page.app.hideKeyboard();
        }

    }

}

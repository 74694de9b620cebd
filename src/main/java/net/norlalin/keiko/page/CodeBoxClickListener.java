/*
 * Click handler for the code entry area of the login page. It asks LoginPage for the first empty
 * code box, moves focus there and shows the soft keyboard through the app's shared
 * InputMethodManager.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses the code entry and asks for the soft keyboard.
 */
class CodeBoxClickListener implements View.OnClickListener{
    final LoginPage page;
    CodeBoxClickListener(LoginPage page) { super(); this.page = page;}
    @Override
    public void onClick(View view) {
        EditText editText;
        editText = page.firstEmptyCodeBox();
        // A null result from firstEmptyCodeBox sends focus to the sixth box.
        if(editText == null){
            page.codeBox6.requestFocus();
            // SHOW_IMPLICIT marks the keyboard request as not explicitly started by the user.
            page.app.inputMethodManager.showSoftInput(page.codeBox6, InputMethodManager.SHOW_IMPLICIT);
        }else{
            editText.requestFocus();
            page.app.inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

/*
 * Click handler on the login page that resets the verification code entry by working directly on
 * the LoginPage's six code box fields.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Empties all six code boxes.
 */
class ClearFormClickListener implements View.OnClickListener{
    final LoginPage page;
    ClearFormClickListener(LoginPage page) { super(); this.page = page;}
    @Override
    public void onClick(View v) {
        // All six boxes are emptied before focus moves, so CodeBoxFocusListener then counts zero
        // filled characters.
        page.codeBox1.setText("");
        page.codeBox2.setText("");
        page.codeBox3.setText("");
        page.codeBox4.setText("");
        page.codeBox5.setText("");
        page.codeBox6.setText("");
        // Focus returns to the first box so new input starts at position one.
        page.codeBox1.requestFocus();
    }
}

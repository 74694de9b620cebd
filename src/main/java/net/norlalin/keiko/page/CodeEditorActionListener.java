/*
 * Username field editor action: IME Next (5) or Done (6) moves focus to the password field, and
 * returning false leaves the default handling in place.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.widget.TextView;

class CodeEditorActionListener implements TextView.OnEditorActionListener {
    final LoginPage page;

    CodeEditorActionListener(LoginPage loginPage) {
        page = loginPage;
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
        if (action == 6 || action == 5) {
            page.passwordInput.requestFocus();
        }
        return false;
    }
}

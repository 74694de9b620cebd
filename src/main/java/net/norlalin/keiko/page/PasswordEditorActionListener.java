/*
 * Password field editor action: IME Next (5) or Done (6) submits the password login, and returning
 * false leaves default IME handling in place.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final LoginPage page;

    PasswordEditorActionListener(LoginPage loginPage) {
        page = loginPage;
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
        if (action == 6 || action == 5) {
            page.submitPasswordLogin();
        }
        return false;
    }
}

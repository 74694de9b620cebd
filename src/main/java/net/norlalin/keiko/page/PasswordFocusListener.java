/*
 * Hides the soft keyboard when focus leaves the password fields, but not when focus just moves
 * from one field to the other.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final PasswordChangePage owner;

    PasswordFocusListener(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b && !owner.oldPasswordField.hasFocus() && !owner.newPasswordField.hasFocus()) {
            owner.app.hideKeyboard();
        }
    }
}

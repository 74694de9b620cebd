/*
 * One focus listener shared by the reset page's four inputs. It hides the keyboard only when the
 * field losing focus hands it to none of phone, email, code or password.
 */
package net.norlalin.keiko.page;

import android.view.View;

class FieldFocusListener implements View.OnFocusChangeListener {
    final ResetPasswordPage page;
    FieldFocusListener(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus && !page.phoneInput.hasFocus() && !page.emailInput.hasFocus() && !page.codeInput.hasFocus() && !page.passwordInput.hasFocus()){
            page.app.hideKeyboard();
        }
    }
}

/*
 * Hides the keyboard only when focus leaves both the phone and email inputs, so moving between
 * them keeps it open.
 */
package net.norlalin.keiko.page;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {
    final BindAccountPage page;

    InputFocusListener(BindAccountPage page) {
        this.page = page;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && !page.phoneInput.hasFocus() && !page.emailInput.hasFocus()) {
            page.app.hideKeyboard();
        }

    }
}

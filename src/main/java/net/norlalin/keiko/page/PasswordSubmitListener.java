/*
 * Click handler for the password submit button; submitPasswordLogin itself ignores clicks while
 * that button is disabled.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PasswordSubmitListener implements View.OnClickListener {
    final LoginPage page;

    PasswordSubmitListener(LoginPage loginPage) {
        page = loginPage;
    }

    @Override
    public void onClick(View view) {
        page.submitPasswordLogin();
    }
}

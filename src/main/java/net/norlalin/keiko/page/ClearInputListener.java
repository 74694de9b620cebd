/*
 * Click handler that empties LoginPage's usernameInput; LoginPage attaches it to the password
 * clear view.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ClearInputListener implements View.OnClickListener {
    final LoginPage page;

    ClearInputListener(LoginPage loginPage) {
        page = loginPage;
    }

    @Override
    public void onClick(View view) {
        page.usernameInput.setText("");
    }
}

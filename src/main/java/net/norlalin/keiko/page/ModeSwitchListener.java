/*
 * Click on the mode switch text shows the password form, passing the current passwordMode through
 * unchanged.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ModeSwitchListener implements View.OnClickListener {
    final LoginPage page;

    ModeSwitchListener(LoginPage loginPage) {
        page = loginPage;
    }

    @Override
    public void onClick(View view) {
        page.showPasswordMode(page.passwordMode);
    }
}

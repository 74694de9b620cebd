/*
 * Click on the phone login divider shows the registration phone form, keeping passwordMode
 * unchanged.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PhoneModeListener implements View.OnClickListener {

    final LoginPage page;

    PhoneModeListener(LoginPage lp) {
        page = lp;
    }

    @Override
    public void onClick(View mode) {
        page.showRegisterMode(page.passwordMode);
    }
}

package net.norlalin.keiko.page;

import android.view.View;

class LoginTabListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    LoginTabListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Registration tab: opens LoginPage in register mode when navigateTo opens it.
        if (page.app.navigateTo(LoginPage.class)) {
            ((LoginPage) page.app.currentPage).showRegisterMode(true);
        }
    }
}

package net.norlalin.keiko.page;

import android.view.View;

class LoginButtonListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    LoginButtonListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // findPage reports whether LoginPage was found and leaves it in foundPage; only then is
        // phone login shown.
        if (page.app.navigateTo(LoginPage.class)) {
            ((LoginPage) page.app.currentPage).showPhoneLoginMode(true);
        }
    }
}

package net.norlalin.keiko.page;

import android.view.View;

class LoginButtonListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    LoginButtonListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // navigateTo reports whether LoginPage was opened and leaves it in currentPage; only then is
        // phone login shown.
        if (page.app.navigateTo(LoginPage.class)) {
            ((LoginPage) page.app.currentPage).showPhoneLoginMode(true);
        }
    }
}

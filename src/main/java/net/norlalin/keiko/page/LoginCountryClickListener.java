/*
 * Click handler on the login page's country-code control that fills and opens the shared picker.
 */
package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

/**
 * Opens the country picker with the current code preselected. The choice comes back through
 * regionChangeHandler.
 */
class LoginCountryClickListener implements View.OnClickListener {
    final LoginPage page;
    LoginCountryClickListener(LoginPage page) {
        this.page = page;
    }

    @Override public void onClick(View v) {
        // pageCache is refilled before every open; the int code is joined onto an empty string so
        // it is passed as text.
        page.app.pageCache.populate(page.app.settings.countries, "" + page.app.settings.settings.countryCode, null);
        page.app.pageCache.openWithSelection(v, page.app.activity.getResources().getString(R.string.phone_prefix), page.app.activity.getResources().getString(R.string.select_phone_prefix), page.regionChangeHandler);
    }

}

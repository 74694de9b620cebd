/*
 * Clickable span on the login page that opens the privacy page, the apiBase URL plus a fixed path,
 * in the app's web navigator.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.SelectableSpan;

class LoginPrivacyLinkSpan extends SelectableSpan {

    final LoginPage page;

    LoginPrivacyLinkSpan(LoginPage lp, int color1, int color2, int color3) {
        super(color1, color2, color3);
        page = lp;
    }

    @Override
    public void onClick(View link) {
        // Redraws the text so the span's pressed colour is repainted before the link opens.
        link.invalidate();
        // No separator is added between apiBase and the path.
        page.app.webNavigator.openUrl(page.app.settings.apiBase + "page/privacy");
    }
}

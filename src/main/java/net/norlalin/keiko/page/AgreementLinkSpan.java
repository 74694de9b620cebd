/*
 * Clickable span over part of the agreement text; a click redraws the widget and opens the
 * server's page/agreement URL through the web navigator, and the three colours pass to
 * SelectableSpan.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.SelectableSpan;

class AgreementLinkSpan extends SelectableSpan {

    private final ThirdPartyLoginPage page;

    AgreementLinkSpan(ThirdPartyLoginPage page, int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        super(normalTextColor, pressedTextColor, pressedBackgroundColor);
        this.page = page;
    }

    @Override
    public void onClick(View widget) {
        widget.invalidate();
        page.app.webNavigator.openUrl(page.app.settings.apiBase + "page/agreement");
    }
}

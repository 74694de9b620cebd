/*
 * Handles taps on the gray mask by going back, but only at full alpha, which AgreeToggleListener
 * sets when the agreement is checked.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ContentClickListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    ContentClickListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (v.getAlpha() < 1) {
            return;
        }

        page.app.goBack();
    }
}

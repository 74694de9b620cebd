/*
 * Resets the about page to normal mode when the handler is queried. It marks the settings
 * modified, logs out, restores the API URL from freshly loaded preferences, leaves test mode and
 * hides the debug info view, then returns the base class result.
 */
package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.lib.AppPreferences;
import net.norlalin.keiko.lib.DefaultHandler;

class ResetHandler extends DefaultHandler
{
    final AboutPage owner;

    ResetHandler(AboutPage owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean isBusy()
    {
        AppPreferences settings = owner.app.settings;

        settings.settings.modified = true;
        settings.logout();
        // The configured server (setting "api_url", production by default).
        settings.apiUrl = new AppPreferences(owner.app.activity).apiUrl;

        owner.app.exitTestMode();
        owner.debugInfoView.setVisibility(View.GONE);

        return super.isBusy();
    }
}

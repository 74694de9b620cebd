/*
 * Runs once a country has been picked. It reads the chosen key and label from the shared page
 * cache, stores them in settings and refreshes the reset page's country name and code views.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class CountrySelectedCallback extends DefaultHandler {
    final ResetPasswordPage page;
    CountrySelectedCallback(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public boolean isBusy() {
        // selectedKey must parse as an integer, or Integer.valueOf throws NumberFormatException.
        int newCode = Integer.valueOf(page.app.pageCache.selectedKey);
        // The typed number is cleared only when the code really changes; picking the same country
        // again keeps it.
        if(newCode != page.app.settings.settings.countryCode){
            page.phoneInput.setText("");
        }
        page.app.settings.setCountry(newCode, page.app.pageCache.selectedText);
        page.countryNameView.setText(page.app.settings.settings.countryName);
        page.countryCodeView.setText("+" +page.app.settings.settings.countryCode);
        return super.isBusy();
    }
}

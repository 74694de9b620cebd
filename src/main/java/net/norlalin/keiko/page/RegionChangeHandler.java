/*
 * Applies a country chosen elsewhere. It reads the selected key and text from pageCache, saves
 * them as the country setting and refreshes the area-name and +code labels. It then returns the
 * base isBusy result.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class RegionChangeHandler extends DefaultHandler {
	final LoginPage page;
	
	RegionChangeHandler(LoginPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public boolean isBusy() {
        // A non-numeric selectedKey makes Integer.valueOf throw NumberFormatException here.
        int newCode = Integer.valueOf(page.app.pageCache.selectedKey);
        // The phone field is cleared only when the code actually differs from the saved one.
        if (newCode != page.app.settings.settings.countryCode) {
            page.phoneInput.setText("");
        }
        page.app.settings.setCountry(newCode, page.app.pageCache.selectedText);
        page.phoneAreaText.setText(page.app.settings.settings.countryName);
        page.phoneCodeText.setText("+" + page.app.settings.settings.countryCode);

        return super.isBusy();
    }
}

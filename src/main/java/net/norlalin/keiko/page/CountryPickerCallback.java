/*
 * Applies the country chosen in the picker: it clears the phone field when the code changes, saves
 * the country and refreshes both labels.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class CountryPickerCallback extends DefaultHandler {
    final BindAccountPage page;
    CountryPickerCallback(BindAccountPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        int selectedCode = Integer.valueOf(page.app.pageCache.selectedKey);
        // Compared before setCountry overwrites the stored code. Clearing the field fires
        // AccountInputWatcher, which disables submit.
        if (selectedCode != page.app.settings.settings.countryCode) {
            page.phoneInput.setText("");
        }

        page.app.settings.setCountry(selectedCode, page.app.pageCache.selectedText);
        page.countryCodeText.setText(page.app.settings.settings.countryName);
        page.countryCodeLabel.setText("+" + page.app.settings.settings.countryCode);
        return super.isBusy();
    }

}

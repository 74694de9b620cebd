package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

/**
 * isBusy applies the picker result. A new country clears the typed number because the +86 rules
 * differ. Integer.valueOf throws on a non-numeric code.
 */
class CountryPickerCallback extends DefaultHandler {
    final BindAccountPage page;
    CountryPickerCallback(BindAccountPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        int selectedCode = Integer.valueOf(page.app.picker.selectedCode);
        if (selectedCode != page.app.data.settings.countryCode) {
            page.phoneInput.setText("");
        }

        page.app.data.setCountry(selectedCode, page.app.picker.selectedName);
        page.countryCodeText.setText(page.app.data.settings.countryName);
        page.countryCodeLabel.setText("+" + page.app.data.settings.countryCode);
        return super.isBusy();
    }

}

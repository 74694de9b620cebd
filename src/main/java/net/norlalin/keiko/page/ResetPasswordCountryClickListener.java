/*
 * Click listener on the reset password page's country row. It fills pageCache with the country
 * list and opens it at the clicked view.
 */
package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

/**
 * Opens the country picker from the clicked view.
 */
class ResetPasswordCountryClickListener implements View.OnClickListener {
    final ResetPasswordPage owner;

    ResetPasswordCountryClickListener(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public void onClick(View v) {
        // Filled first with the current code preselected; the choice comes back through
        // countrySelectListener.
        owner.app.pageCache.populate(owner.app.settings.countries, "" + owner.app.settings.settings.countryCode, null);
        // populate runs before openWithSelection on every click, so the list and the preselected
        // code are current when the picker opens. The picker is titled with the phone prefix and
        // select prompt strings.
        owner.app.pageCache.openWithSelection(
                v,
                owner.app.activity.getResources().getString(R.string.phone_prefix),
                owner.app.activity.getResources().getString(R.string.select_phone_prefix),
                owner.countrySelectListener
        );
    }
}

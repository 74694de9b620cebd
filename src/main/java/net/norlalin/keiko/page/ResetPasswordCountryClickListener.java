package net.norlalin.keiko.page;

import android.view.View;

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
        owner.app.pageCache.openWithSelection(
                v,
                owner.app.activity.getResources().getString(2131296550),
                owner.app.activity.getResources().getString(2131296631),
                owner.countrySelectListener
        );
    }
}

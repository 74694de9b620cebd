/*
 * Click handler for the phone and email rows of the profile editor. It chooses a binding mode from
 * the stored user and opens BindAccountPage with that mode.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

/**
 * Phone and email rows. No phone: bind one (mode 1); a bound phone: confirm it, then bind a new
 * one (mode 3). No email: bind one (mode 2); a bound email: unbind it (mode 4).
 */
class ContactRowClickListener implements View.OnClickListener {
    final ProfileEditPage owner;
    ContactRowClickListener(ProfileEditPage self) { owner = self; }

    @Override
    public void onClick(View v) {
        int mode;
        // Any view other than the email row counts as the phone row. Email and phone must be
        // non-null, because an empty string is what marks an unbound value.
        if (v.getId() == R.id.profile_email_row)
            mode = owner.app.settings.user.email.isEmpty() ? 2 : 4;
        else
            mode = owner.app.settings.user.phone.isEmpty() ? 1 : 3;
        if (owner.app.navigateTo(BindAccountPage.class))
            ((BindAccountPage) owner.app.currentPage).setMode(mode);
    }
}

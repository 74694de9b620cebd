/*
 * Click handler for the profile editor's password row that navigates to PasswordChangePage.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PasswordRowClickListener implements View.OnClickListener {
    final ProfileEditPage owner;
    PasswordRowClickListener(ProfileEditPage self) { owner = self; }

    @Override
    public void onClick(View v) {
        owner.app.navigateTo(PasswordChangePage.class);
    }
}

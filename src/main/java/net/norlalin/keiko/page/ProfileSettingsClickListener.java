/*
 * Click handler that opens AboutPage; ProfilePage sets it on the row it stores as aboutView.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ProfileSettingsClickListener implements View.OnClickListener {
    final ProfilePage owner;

    ProfileSettingsClickListener(ProfilePage ins){ owner = ins;}
    @Override
    public void onClick(View view) {
        owner.app.navigateTo(AboutPage.class);
    }
}

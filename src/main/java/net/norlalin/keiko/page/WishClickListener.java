/*
 * Click handler for ProfilePage's wish row; it opens SettingsPage, with no login check.
 */
package net.norlalin.keiko.page;

import android.view.View;

class WishClickListener implements View.OnClickListener {
    final ProfilePage owner;

    WishClickListener(ProfilePage ins){owner = ins;}

    @Override
    public void onClick(View view) {
        owner.app.navigateTo(SettingsPage.class);
    }
}

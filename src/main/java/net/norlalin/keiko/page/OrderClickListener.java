/*
 * Tap handler for the order row. Logged-out users (uid 0) see a not-yet-logged-in toast and then
 * LoginPage in non-phone mode. Logged-in users go to UserProfilePage, bound to their own uid and
 * avatar URL.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

class OrderClickListener implements View.OnClickListener {
    final ProfilePage owner;

    OrderClickListener(ProfilePage ins){ owner = ins;}
    @Override
    public void onClick(View view) {
        if(owner.app.settings.user.uid == 0) {
            Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.not_yet_login),Toast.LENGTH_SHORT).show();
            if(owner.app.navigateTo(LoginPage.class))
                ((LoginPage)owner.app.currentPage).showPhoneLoginMode(false);
        } else {
            if(owner.app.navigateTo(UserProfilePage.class))
                ((UserProfilePage)owner.app.currentPage).bindUser(owner.app.settings.user.uid, owner.app.settings.user.avatarUrl);
        }
    }
}

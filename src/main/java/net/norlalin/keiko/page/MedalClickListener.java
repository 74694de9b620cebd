package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

class MedalClickListener implements View.OnClickListener {
    final ProfilePage owner;

    MedalClickListener(ProfilePage ins){owner = ins;}
    @Override
    public void onClick(View v) {

        // Logged-out users get a toast and the login page in non-phone mode. Otherwise MyMedalPage
        // opens.
        if(owner.app.settings.user.uid == 0){
            Toast.makeText(owner.app.activity,owner.app.activity.getString(R.string.not_yet_login),Toast.LENGTH_SHORT).show();
            if(owner.app.navigateTo(LoginPage.class))
                ((LoginPage)owner.app.currentPage).showPhoneLoginMode(false);
        } else {

            owner.app.navigateTo(MyMedalPage.class);
        }
    }
}

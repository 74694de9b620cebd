/*
 * Click listener that passes every click to goBack on the owning ProfilePage's app, with no checks
 * of its own.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Click handler that navigates back.
 */
class ProfileBackClickListener implements View.OnClickListener {
    final ProfilePage owner;

    ProfileBackClickListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View widget) {
        owner.app.goBack();
    }
}

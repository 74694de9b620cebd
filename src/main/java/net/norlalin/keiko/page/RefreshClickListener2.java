package net.norlalin.keiko.page;

import android.view.View;

/**
 * Click handler that navigates back.
 */
class RefreshClickListener2 implements View.OnClickListener {
    final ProfilePage owner;

    RefreshClickListener2(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View widget) {
        owner.app.goBack();
    }
}

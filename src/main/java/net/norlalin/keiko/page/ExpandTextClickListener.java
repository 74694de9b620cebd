/*
 * Picks which view coverLoader shows from. It uses the tapped view when signInText reads the
 * literal "..." or is GONE, and profileCard otherwise.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ExpandTextClickListener implements View.OnClickListener {
    final ProfilePage owner;

    ExpandTextClickListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        if (owner.signInText.getText().toString().equals("...") || owner.signInText.getVisibility() == View.GONE) {
            owner.app.coverLoader.showView(v);
        } else {
            owner.app.coverLoader.showView(owner.profileCard);
        }
    }
}

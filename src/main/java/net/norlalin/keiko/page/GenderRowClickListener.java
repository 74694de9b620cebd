/*
 * Click handler on the profile editor's gender row that fills and opens the shared picker in
 * pageCache.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

/**
 * Opens the picker with the current gender selected; the choice comes back through genderCallback.
 */
class GenderRowClickListener implements View.OnClickListener {
    final ProfileEditPage owner;
    GenderRowClickListener(ProfileEditPage self) { owner = self; }

    @Override
    public void onClick(View v) {
        // String concatenation turns the gender int into the preselected key, for example 1 into
        // "1", which is the form GenderPickedCallback parses back.
        owner.app.pageCache.populate(owner.genderOptions, "" + owner.gender, null);
        owner.app.pageCache.openWithSelection(v, owner.app.activity.getString(R.string.select_gender), owner.app.activity.getString(R.string.dialog_ok), owner.genderCallback);
    }
}

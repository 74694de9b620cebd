/*
 * Picker callback that stores the key chosen in pageCache as ProfileEditPage's gender and redraws
 * it.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

/**
 * isBusy applies the picked gender; it goes out with the edited profile.
 */
class GenderPickedCallback extends DefaultHandler {
    final ProfileEditPage owner;
    GenderPickedCallback(ProfileEditPage owner) { this.owner = owner; }

    @Override
    public boolean isBusy() {
        // selectedKey must be an integer string, or Integer.valueOf throws.
        owner.gender = Integer.valueOf(owner.app.pageCache.selectedKey);
        owner.showGender();
        return super.isBusy();
    }
}

/*
 * Fades the header mask in as the profile scroll view moves: alpha 0 near the top, rising linearly
 * to 1 past scrollEnd.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class ProfileScrollListener implements BoundsListener {

    final ProfilePage owner;

    ProfileScrollListener(ProfilePage ins){ owner = ins; }

    @Override
    public void onBoundsChanged(int i, int i1, int i2, int i3) {

        // e.g. scrollStart 30 px, offset 112 gives 82; with scrollEnd 165 the alpha is about 0.5.
        int scrollY = i1 - owner.scrollStart;

        if(scrollY < 1) {
            owner.headerMask.setAlpha(0.f);
        } else if(scrollY > owner.scrollEnd) {
            owner.headerMask.setAlpha(1.f);
        } else if(scrollY > 1 && scrollY < owner.scrollEnd) {
            owner.headerMask.setAlpha((float) scrollY / (float)  owner.scrollEnd);
        }
    }
}

/*
 * Adapts ProfilePage to DefaultHandler: each isBusy query calls the page's pickImage and then
 * reports not busy.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class BackPressHandler extends DefaultHandler {
    final ProfilePage owner;

    BackPressHandler(ProfilePage page) {
        owner = page;
    }

    @Override
    public boolean isBusy() {
        // This side effect runs on every isBusy check, and the answer is false whatever pickImage
        // does.
        owner.pickImage();
        return false;
    }
}

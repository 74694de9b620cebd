/*
 * Handler owned by AboutPage; each isBusy call also opens DebugInfoPage, then returns the base
 * answer.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class SignInCallback extends DefaultHandler {
    final AboutPage owner;

    SignInCallback(AboutPage ctx){owner = ctx;}
    @Override
    public boolean isBusy() {

        owner.app.navigateTo(DebugInfoPage.class);

        return super.isBusy();
    }
}

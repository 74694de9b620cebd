/*
 * Receives the agreement dialog's result as an Integer code. 1 records consent and starts loading,
 * 2 asks for the dialog to be shown again on resume, -1 shows the exit hint, and any other code is
 * ignored.
 */
package net.norlalin.keiko;

import net.norlalin.keiko.lib.DefaultHandler;

class AgreementCallback extends DefaultHandler {
    final SplashScreen screen;

    AgreementCallback(SplashScreen splashScreen) {
        this.screen = splashScreen;
    }

    @Override
    public void handle(Object param) {
        // The param must be an Integer; any other type throws ClassCastException here.
        switch (((Integer) param).intValue()) {
            case 1:
                this.screen.editor = this.screen.preferences.edit();
                this.screen.editor.putBoolean("user_agreement", true);
                // commit writes synchronously, so consent is stored before loading starts and the
                // next launch skips the dialog.
                this.screen.editor.commit();
                this.screen.startLoading();
                return;
            case 2:
                this.screen.showAgreementOnResume = true;
                return;
            case -1:
                this.screen.showExitHint();
                return;
            default:
                return;
        }
    }
}

/*
 * Receives the edited signature as an untyped object, stores it on ProfileEditPage and copies it
 * into signText.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

/**
 * Takes the text SignatureEditPage hands back; it goes out with the edited profile.
 */
class SignEditedCallback extends DefaultHandler {
    final ProfileEditPage owner;
    SignEditedCallback(ProfileEditPage owner) { this.owner = owner; }

    @Override
    public void handle(Object text) {
        // A non-String argument throws ClassCastException here.
        owner.sign = (String) text;
        owner.signText.setText(owner.sign);
    }
}

/*
 * Click handler that empties the phone number field of the LoginPage it was built with.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Click event to clear the phone input.
 */
class ClearPhoneClickListener implements View.OnClickListener {
    /**
     * Login page whose phoneInput is cleared; it is set once in the constructor.
     */
    final LoginPage owner;

    ClearPhoneClickListener(LoginPage target) {
        this.owner = target;
    }

    @Override
    public void onClick(View v) {
        // Only the text is cleared; focus and keyboard stay as they are.
        owner.phoneInput.setText("");
    }
}

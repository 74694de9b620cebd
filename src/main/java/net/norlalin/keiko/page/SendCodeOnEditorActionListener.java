/*
 * Keyboard action handler that calls the bind page's tryRequestCode when Done or Next is pressed.
 */
package net.norlalin.keiko.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendCodeOnEditorActionListener implements TextView.OnEditorActionListener {
    final BindAccountPage page;
    SendCodeOnEditorActionListener(BindAccountPage page) { super(); this.page = page;}
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            page.tryRequestCode();
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }
}

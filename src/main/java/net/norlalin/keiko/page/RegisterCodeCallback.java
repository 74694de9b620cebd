/*
 * Response handler for LoginPage's registration code request. Code 0 starts a countdown of 60; any
 * other code, or a parse error, ends in a toast. Every failure goes through the overridden
 * showToast, which resets the send button before the base toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Handles the server reply to a registration code request.
 */
class RegisterCodeCallback extends JsonResponseHandler {
    final LoginPage page;
    RegisterCodeCallback(LoginPage page) { super(); this.page = page;}
    @Override
    public void onResponse(JSONObject dataJson) {
        try {
            // getInt throws when code is missing, which lands in the catch and shows the generic
            // toast.
            if (dataJson.getInt("code") == 0) {
                // On success the button stays disabled and shows the countdown until it reaches 0.
                page.startRegisterCountdown(60);
            } else {
                if (dataJson.has("msg")) {
                    Toast.makeText(page.app.activity, dataJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    // The server's msg has already been toasted directly; showToast(-1) is still
                    // called so that the button gets reset.
                    showToast(-1);
                } else {
                    showToast(2131034373);
                }
            }
        } catch (Exception e){
            showToast(2131034373);
        }
    }
    @Override
    public void showToast(int id) {
        // Failures re-enable the send button and restore its label.
        page.resetRegisterCodeButton();
        super.showToast(id);
    }
}

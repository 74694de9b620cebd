/*
 * Handles the reply to a verification-code request from the reset page. Code 0 starts a 60-second
 * countdown. Every failure goes through showToast, which re-enables the send button and restores
 * its label before the base handler runs.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class SendCodeCallback extends JsonResponseHandler {
    final ResetPasswordPage page;
    SendCodeCallback(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void onResponse(JSONObject dataJson) {
        try {
            if (dataJson.getInt("code") == 0) {
                // On success the button stays disabled; startCountdown replaces the "..." label
                // and the countdown's end enables the button again.
                page.startCountdown(60);
            } else {
                if (dataJson.has("msg")) {
                    Toast.makeText(page.app.activity, dataJson.getString("msg"), Toast.LENGTH_SHORT).show();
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
        page.sendCodeButton.setEnabled(true);
        page.sendCodeButton.setText(page.app.activity.getString(R.string.en_SendCode));
        super.showToast(id);
    }
}

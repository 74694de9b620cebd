/*
 * Handles the reply that loads sign-in info for the sign box dialog. On code 0 it stores sign_day
 * from data.info and redraws the reward list. Any other code, or a missing field, shows the shared
 * failure message, and through the override also redraws the ticket state.
 */
package net.norlalin.keiko.comment;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;

class SignInInfoCallback extends JsonResponseHandler {
    final SignBoxDialog parent;

    SignInInfoCallback(SignBoxDialog dialog) {
        super();
        this.parent = dialog;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if(json.getInt("code") == 0) {
                JSONObject info = json.getJSONObject("data").getJSONObject("info");
                this.parent.app.settings.user.signDays = info.getInt("sign_day");
                this.parent.refreshRewards();
            } else {
                this.showToast(2131034373);
            }
        } catch (Exception err) {
            this.showToast(2131034373);
        }
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
        this.parent.refreshTicketState();
    }
}

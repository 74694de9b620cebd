package net.norlalin.keiko.comment;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Handles the reply to the verify request (completeSecondAuth). Code 0 and code 9305 both close
 * the dialog, with different toasts. A server "msg" keeps the dialog open and resets the verify
 * button.
 */
class SendCodeCallback extends JsonResponseHandler {
    final VerificationDialog page;

    SendCodeCallback(VerificationDialog vd) {
        super();
        this.page = vd;
    }

    @Override
    public void onResponse(JSONObject data) {
        try {
            int code = data.getInt("code");
            if (code == 0) {
                Toast.makeText(page.app.activity, page.app.activity.getString(R.string.verify_success), Toast.LENGTH_SHORT).show();
                page.dismissDialog();
            } else if (code == 9305) {
                Toast.makeText(page.app.activity, page.app.activity.getString(R.string.code_already_sent), Toast.LENGTH_SHORT).show();
                page.dismissDialog();
            } else if (data.has("msg")) {
                Toast.makeText(page.app.activity, data.getString("msg"), Toast.LENGTH_SHORT).show();
                page.resetVerifyButton();
            } else {
                // Goes through the override below, so the verify button is reset here as well.
                showToast(R.id.error_unknown);
            }
        } catch (Exception exception) {
            showToast(R.id.error_unknown);
        }
    }

    /**
     * All base-class error toasts pass through here, so every failure path ends with the verify
     * button re-enabled.
     */
    @Override
    public void showToast(int resourceId) {
        super.showToast(resourceId);
        page.resetVerifyButton();
    }
}

/*
 * Handles the reply to a send-code request from a VerificationDialog. On code 0 it disables the
 * send button, relabels it as sent and shows the code field. Otherwise it shows the server msg or
 * an unknown-error toast, and resetSendButton lets the user try again.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class CountdownCallback extends JsonResponseHandler {
    final VerificationDialog page;

    CountdownCallback(VerificationDialog vd) {
        super();
        this.page = vd;
    }

    @Override
    public void onResponse(JSONObject data) {
        try {
            if (0 == data.getInt("code")) {
                page.sendButton.setEnabled(false);
                page.sendButton.setText(page.app.activity.getString(R.string.btn_sent_code_text));
                page.codeField.setVisibility(View.VISIBLE);
            } else if (data.has("msg")) {
                Toast.makeText(page.app.activity, data.getString("msg"), Toast.LENGTH_SHORT).show();
                page.resetSendButton();
            } else {
                showToast(R.id.error_unknown);
            }
        } catch (Exception exception) {
            showToast(R.id.error_unknown);
        }
    }

    /**
     * The unknown-error and exception paths come through here, so each of them also resets the
     * send button.
     */
    @Override
    public void showToast(int resourceId) {
        super.showToast(resourceId);
        page.resetSendButton();
    }
}

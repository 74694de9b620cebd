/*
 * Handles the reply to the updatePassword request sent by PasswordChangePage.submit. Code 0 shows
 * a success toast and goes back. Code -1 or -2 with a msg marks the new or old field with an error
 * border. Every other failure shows an error toast, and all failure paths pass through showToast,
 * which re-enables submit.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class PasswordUpdateCallback extends JsonResponseHandler {
    final PasswordChangePage owner;

    PasswordUpdateCallback(PasswordChangePage owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject res) {
        try {
            if (res.getInt("code") == 0) {
                Toast.makeText(
                        owner.app.activity,
                        owner.app.activity.getResources().getString(R.string.page_password_success),
                        Toast.LENGTH_SHORT
                ).show();
                // The button stays disabled because the page is being left.
                owner.app.goBack();
            } else {
                if (res.has("msg")) {
                    Toast.makeText(owner.app.activity, res.getString("msg"), Toast.LENGTH_SHORT).show();
                    switch (res.getInt("code")) {
                        case -1:
                            owner.newPasswordField.setBackgroundResource(R.drawable.bkg_bdr_input_3);
                            break;
                        case -2:
                            owner.oldPasswordField.setBackgroundResource(R.drawable.bkg_bdr_input_3);
                            // Padding is applied again after the background change, as in
                            // PasswordTextWatcher.
                            owner.oldPasswordField.setPadding(0, 0, owner.inputPaddingRight, 0);
                            break;
                    }
                    // Called even after the msg toast so that the submit button is restored; any
                    // code other than -1 or -2 only shows the message.
                    showToast(-1);
                } else {
                    showToast(2131034373);
                }
            }
        } catch (Exception ignore) {
            showToast(2131034373);
        }
    }

    /**
     * Every failure path ends here, re-enabling the submit button that submit() disabled.
     */
    @Override
    public void showToast(int e) {
        owner.submitButton.setEnabled(true);
        owner.submitButton.setText(owner.app.activity.getString(R.string.page_signing_up));
        super.showToast(e);
    }
}

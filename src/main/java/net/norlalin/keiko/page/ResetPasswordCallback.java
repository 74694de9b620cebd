/*
 * Handles the server's reply to a password reset sent from the reset page. Code 0 shows a success
 * toast and navigates back. Any other code toasts the server message if there is one, marks the
 * field that the code points to, and goes through showToast. That override restores the submit
 * button and then passes to the base handler.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class ResetPasswordCallback extends JsonResponseHandler {
    final ResetPasswordPage page;
    ResetPasswordCallback(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void onResponse(JSONObject dataJson) {
        try {
            if (dataJson.getInt("code") == 0) {
                Toast.makeText(page.app.activity, page.app.activity.getResources().getString(R.string.en_PasswordResetSuccess), Toast.LENGTH_SHORT).show();
                page.app.goBack();
            } else {
                // Without a msg field, a fixed resource id is reported instead, and no field is
                // marked.
                if (dataJson.has("msg")) {
                    Toast.makeText(page.app.activity, dataJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Code -2 marks the verification code field invalid and -1 marks the password
                    // field; other codes mark nothing. The marks last until the next edit, when
                    // InputValidationWatcher resets both backgrounds.
                    switch (dataJson.getInt("code")){
                        case -2:
                            page.codeInput.setBackgroundResource(R.drawable.bg_input_invalid);
                            page.codeInput.setPadding(0, 0, page.codeInputPaddingRight, 0);
                            break;
                        case -1:
                            page.passwordInput.setBackgroundResource(R.drawable.bg_input_invalid);
                            break;
                    }
                    // -1 is passed because the server message has already been toasted just above.
                    showToast(-1);
                } else {
                    showToast(2131034373);
                }
            }
        } catch (Exception e){
            // org.json throws JSONException for a missing or non-numeric code, so a malformed
            // reply also ends here and still restores the button.
            showToast(2131034373);
        }
    }
    @Override
    public void showToast(int id) {
        // Every failure path re-enables submit and restores the label that submit replaced with
        // "...".
        page.submitButton.setEnabled(true);
        page.submitButton.setText(page.app.activity.getString(R.string.en_Next));
        super.showToast(id);
    }
}

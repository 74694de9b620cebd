/*
 * Handles the reply to a phone check request. On code 0, it opens code-login mode, passing 1 when
 * data.behavior is reg-phone and 0 otherwise. Failures show the server message or a generic error.
 * The showToast override first re-enables the send-code control of whichever form is visible.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class PhoneCheckResponseCallback extends JsonResponseHandler {
	final LoginPage page;
	
	PhoneCheckResponseCallback(LoginPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		try {
            if (response.getInt("code") == 0) {
                JSONObject responseData = response.getJSONObject("data");
                if (responseData.getString("behavior").equals("reg-phone")) {
                    page.showCodeLoginMode(1);
                } else {
                    page.showCodeLoginMode(0);
                }
            } else if (response.has("msg")) {
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                // Passing -1 runs the button reset in the override after the server message has
                // already been shown.
                showToast(-1);
            } else {
                showToast(R.string.err_toast);
            }
        } catch (Exception e) {
            // Missing keys such as code, data or behavior throw and end in the generic error
            // toast.
            showToast(R.string.err_toast);
        }
    }

    @Override
    public void showToast(int resid) {
        // If the login form is visible, its send button is re-enabled with the send label. If the
        // code form is visible, resetSendCodeButton runs. If neither is visible, only the base
        // toast runs.
        if (page.loginFormView.getVisibility() == View.VISIBLE) {
            page.sendCodeButton.setEnabled(true);
            page.sendCodeButton.setText(page.app.activity.getString(R.string.login1_send));
        } else if (page.codeFormView.getVisibility() == View.VISIBLE) {
            page.resetSendCodeButton();
        }
        super.showToast(resid);
    }
}

/*
 * Requests a new phone verification code. It clears focus from the current code box, hides the
 * keyboard and turns the resend text into a gray, unclickable wait message. It then sends a
 * loginPhoneMsg request whose reply goes to phoneLoginListener.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;

import net.norlalin.keiko.R;

import org.json.JSONObject;

class SendPhoneCodeClick implements View.OnClickListener {
	final LoginPage page;
	
	SendPhoneCodeClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.focusedCodeBox.clearFocus();
		page.app.hideKeyboard();
		
		page.resendCodeText.setTextColor(ContextCompat.getColor(page.app.activity, R.color.light_gray));
        // Removing the listener and clickability keeps the resend text from firing again until
        // something restores them.
        page.resendCodeText.setOnClickListener(null);
        page.resendCodeText.setClickable(false);
        page.resendCodeText.setText(page.app.activity.getString(R.string.login2_wait));
		
        page.requestBody = new JSONObject();
        try {
            // Country code 86 sends the bare number. Any other code sends a plus, the code, a
            // space and the number; for example, code 44 and number 7700 gives +44 7700.
            if (page.app.settings.settings.countryCode == 86) {
                page.requestBody.put("input", page.phoneNumber);
            } else {
                page.requestBody.put("input", "+" + page.app.settings.settings.countryCode + " " + page.phoneNumber);
            }
            page.loginApi.requestByName("loginPhoneMsg", page.requestBody.toString(), page.phoneLoginListener);
        } catch (Exception e) {
            // If building the request fails, the listener's showToast is called with the generic
            // error.
            page.phoneLoginListener.showToast(R.string.err_toast);
        }
    }
}

/*
 * Handles the JSON reply to a login request by branching on its integer code. Code 0 stores any
 * returned token and requests the user's info through loginResultListener. Code -3 shows the
 * server message and opens a web URL that carries a token from extra_vars. Other replies that
 * include a msg are shown as a toast. Every path calls postLoginUpdate, either directly or through
 * the overridden showToast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class LoginResponseCallback extends JsonResponseHandler {
	final LoginPage page;
	
	LoginResponseCallback(LoginPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		try {
            if (response.getInt("code") == 0) {
                page.postLoginUpdate();
                JSONObject responseData = response.getJSONObject("data");
                if (responseData.has("token")) {
                    page.loginResponse = responseData.getJSONObject("token");
                    page.app.settings.saveToken(page.loginResponse);
                    // After saving the token, sends a myInfos request for the profile and both
                    // notification details; its reply goes to loginResultListener.
                    page.loginApi.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}", page.loginResultListener);
                }
            } else if (response.getInt("code") == -3) {
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                page.postLoginUpdate();
                // The URL is apiBase followed by auth/initSNS, with the extra_vars token as a
                // query parameter.
                page.app.webNavigator.openUrl(page.app.settings.apiBase + "auth/initSNS?token=" + response.getJSONObject("extra_vars").getString("token"));
            } else if (response.has("msg")) {
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                page.postLoginUpdate();
            } else {
                showToast(R.string.err_toast);
            }
        } catch (Exception e) {
            // Any JSON error, such as a missing code, data or extra_vars key, ends in the generic
            // error toast.
            showToast(R.string.err_toast);
        }
    }

    /**
     * This override makes every error toast from this callback also run postLoginUpdate.
     */
    @Override
    public void showToast(int resid) {
        super.showToast(resid);
        page.postLoginUpdate();
    }
}

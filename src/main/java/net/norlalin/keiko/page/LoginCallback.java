/*
 * Handles the loginByThirdParty response. Code 0 with a token stores it on the page and in
 * settings, then requests myInfos with UserInfoCallback; code -3 shows the message and opens the
 * server's initSNS page with the token from extra_vars; other codes show the server message or a
 * fixed string resource. Every path hides the loading overlay.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class LoginCallback extends JsonResponseHandler {

    private final ThirdPartyLoginPage page;

    LoginCallback(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                page.hideLoadingOnUi();
                JSONObject data = response.getJSONObject("data");

                if (!data.has("token")) {
                    return;
                }

                page.tokenInfo = data.getJSONObject("token");

                page.app.settings.saveToken(page.tokenInfo);
                page.api.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}", page.infoCallback);
            } else if (response.getInt("code") == -3) {
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                page.hideLoadingOnUi();
                page.app.webNavigator.openUrl(page.app.settings.apiBase + "auth/initSNS?token="
                        + response.getJSONObject("extra_vars").getString("token"));
            } else if (response.has("msg")) {
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                page.hideLoadingOnUi();
            } else {
                showToast(2131034373);
            }
        } catch (Exception e) {
            // Covers a missing code, data or extra_vars field, or any JSON type error.
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int stringResId) {
        super.showToast(stringResId);
        page.hideLoadingOnUi();
    }
}

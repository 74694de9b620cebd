/*
 * Handles the myInfos response. If the data holds a token, it is stored and myInfos is requested
 * again with this same handler; otherwise the data is user info: the page's token and the user are
 * saved, a welcome toast with the nickname is shown, the logged-in flag is set and the page goes
 * back. Errors show the server message or a fixed string.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class UserInfoCallback extends JsonResponseHandler {

    private final ThirdPartyLoginPage page;

    UserInfoCallback(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                JSONObject data = response.getJSONObject("data");

                if (data.has("token")) {
                    page.tokenInfo = data.getJSONObject("token");
                    page.app.settings.saveToken(page.tokenInfo);
                    page.api.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}",
                            page.infoCallback);
                } else {
                    // tokenInfo was set by LoginCallback or by an earlier token response and is
                    // saved here together with the user.
                    page.app.settings.saveToken(page.tokenInfo);
                    page.app.settings.saveUser(data);

                    Toast.makeText(page.app.activity,
                            page.app.settings.user.nickname + "，"
                                    + page.app.activity.getResources().getString(R.string.info_welcome_back),
                            Toast.LENGTH_SHORT).show();

                    page.app.settings.settings.loggedIn = true;

                    page.app.goBack();
                }
            } else if (response.has("msg")) {
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                showToast(2131034373);
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    /**
     * Unlike LoginCallback, the overlay is not hidden here; LoginCallback already hid it before
     * requesting myInfos.
     */
    @Override
    public void showToast(int stringResId) {
        super.showToast(stringResId);
    }
}

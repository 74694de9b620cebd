/*
 * Processes the third-party login reply for ProfilePage, with three outcomes. Code 0 follows the
 * same token-then-myInfos flow as SilentLoginCallback, or finishes the login directly when the
 * data is the user. Code -3 shows the message and opens the auth/initSNS web page with the token
 * from extra_vars. Other codes show the server message, or fall back to showToast when there is
 * none.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Handles the loginByThirdParty reply; every failure path ends in postUiTask.
 */
class ThirdPartyLoginCallback extends JsonResponseHandler {
    final ProfilePage owner;

    ThirdPartyLoginCallback(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                // postUiTask runs before the data is parsed, so if a later step throws, the catch
                // calls it a second time through showToast.
                owner.postUiTask();
                JSONObject data = json.getJSONObject("data");

                if (data.has("token")) {
                    owner.extraJson = data.getJSONObject("token");
                    owner.app.settings.saveToken(owner.extraJson);
                    owner.api.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}", owner.infoCallback);
                } else {
                    // As in the silent login, this saves the extraJson kept from a previous token
                    // reply.
                    owner.app.settings.saveToken(owner.extraJson);
                    owner.app.settings.saveUser(data);
                    Toast.makeText(owner.app.activity, owner.app.settings.user.nickname + "，" + owner.app.activity.getResources().getString(R.string.reg_success), Toast.LENGTH_SHORT).show();
                    owner.app.settings.user.changed = true;
                    owner.refreshUi();
                    owner.refreshData();
                    owner.app.mainPage.fireCallback();
                }
            } else if (json.getInt("code") == -3) {
                // getString throws if msg is absent, which sends this case to the catch before
                // postUiTask runs here.
                Toast.makeText(owner.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                owner.postUiTask();

                // If extra_vars or its token is missing, the JSONException lands in the catch, and
                // postUiTask runs again there.
                String token = json.getJSONObject("extra_vars").getString("token");
                // A token "abc" opens apiBase followed by auth/initSNS?token=abc in the web
                // navigator.
                owner.app.webNavigator.openUrl(owner.app.settings.apiBase + "auth/initSNS?token=" + token);
            } else {
                if (json.has("msg")) {
                    Toast.makeText(owner.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    owner.postUiTask();
                } else {
                    // function: 第三方登录启动失败

                    showToast(2131034373);
                }
            }
        } catch (Exception e) {
            // function: 第三方登录启动失败

            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int msg) {
        super.showToast(msg);
        owner.postUiTask();
    }
}

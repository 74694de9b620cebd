/*
 * Handles a login reply for ProfilePage in two possible steps. If the data holds a token, the
 * token is kept in extraJson and saved, then myInfos is requested with infoCallback. Otherwise the
 * data is the user: it is saved with the earlier token, a greeting toast names the user, the user
 * is marked changed, the page redraws and reloads, and mainPage's callback fires.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class SilentLoginCallback extends JsonResponseHandler {
    final ProfilePage owner;

    SilentLoginCallback(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                JSONObject data = json.getJSONObject("data");

                if (data.has("token")) {
                    owner.extraJson = data.getJSONObject("token");
                    owner.app.settings.saveToken(owner.extraJson);
                    owner.api.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}", owner.infoCallback);
                } else {
                    // Saves whatever extraJson still holds from an earlier token reply, so this
                    // branch relies on the token step having run first.
                    owner.app.settings.saveToken(owner.extraJson);
                    owner.app.settings.saveUser(data);
                    // The nickname is read after saveUser, so the toast uses the newly saved name.
                    Toast.makeText(owner.app.activity, owner.app.settings.user.nickname + "，" + owner.app.activity.getResources().getString(R.string.reg_success), Toast.LENGTH_SHORT).show();
                    owner.app.settings.user.changed = true;
                    owner.refreshUi();
                    owner.refreshData();
                    owner.app.mainPage.fireCallback();
                }
            } else {
                if (json.has("msg")) {
                    Toast.makeText(owner.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    showToast(2131034373);
                }
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int msg) {
        super.showToast(msg);
    }
}

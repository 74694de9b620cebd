/*
 * Handles the result of a third-party platform authorization started from ProfilePage. A token
 * result is written into the page's shared profileJson and sent as a loginByThirdParty request
 * whose reply goes to owner.fansCallback. Failures show a toast picked by error code;
 * cancellations show none.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Turns a platform auth result into a loginByThirdParty request, with mode as bindType.
 */
class ProfileAuthListener implements AuthListener {
    final ProfilePage owner;

    ProfileAuthListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onComplete(Platform platform, int action, BaseResponseInfo data) {
        try {
            // If data is not an AccessTokenInfo, the cast throws and the catch goes to onError
            // with code 0.
            AccessTokenInfo accessToken = (AccessTokenInfo) data;
            // profileJson is rebuilt on each attempt, so fields from earlier attempts are dropped.
            owner.profileJson = new JSONObject();
            // owner.mode is read when the result arrives, not when authorization began.
            owner.profileJson.put("bindType", owner.mode);
            owner.profileJson.put("accessToken", accessToken.getToken());
            owner.profileJson.put("openId", accessToken.getOpenid());
            // The success path stops here; postUiTask is not called from it.
            owner.api.requestByName("loginByThirdParty", owner.profileJson.toString(), owner.fansCallback);
        } catch (Exception e) {
            // A JSONException from put or any exception thrown by requestByName also ends here,
            // showing the generic failure toast.
            onError(null, 0, 0, null);
        }
    }

    @Override
    public void onError(Platform platform, int action, int errorCode, Throwable error) {
        // Error code 40009 gets its own message; every other code, including 0 from the catch
        // above, gets the generic one.
        if (errorCode == 40009)
            Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.share_not_install), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.share_login_fail), Toast.LENGTH_SHORT).show();

        // Errors and cancels both end in postUiTask.
        owner.postUiTask();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        owner.postUiTask();
    }
}

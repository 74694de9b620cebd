/*
 * Receives the JShare authorization result for the platform chosen on the login page. On success
 * the access token, open id and the page's platform code as bindType form bindParams, sent to
 * loginByThirdParty with LoginCallback. An error shows a toast and hides the loading overlay; a
 * cancel only hides it.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;

import net.norlalin.keiko.R;

import org.json.JSONObject;

class ThirdPartyAuthListener implements AuthListener {

    private final ThirdPartyLoginPage page;

    ThirdPartyAuthListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onComplete(Platform platform, int action, BaseResponseInfo resultObj) {
        try {
            // A result that is not an AccessTokenInfo, or a JSON error, goes to onError with code
            // 0.
            AccessTokenInfo accessTokenInfo = (AccessTokenInfo) resultObj;
            page.bindParams = new JSONObject();
            page.bindParams.put("bindType", page.platform);
            page.bindParams.put("accessToken", accessTokenInfo.getToken());
            page.bindParams.put("openId", accessTokenInfo.getOpenid());
            page.api.requestByName("loginByThirdParty", page.bindParams.toString(), page.loginCallback);
        } catch (Exception e) {
            onError(null, 0, 0, null);
        }
    }

    @Override
    public void onError(Platform platform, int action, int errorCode, Throwable error) {
        // Code 40009 shows the info_wechat_not_installed message; any other code, including the 0
        // passed from onComplete, shows the server-connect error.
        if (errorCode == 40009) {
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.info_wechat_not_installed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.err_server_connect), Toast.LENGTH_SHORT).show();
        }
        page.hideLoadingOnUi();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        page.hideLoadingOnUi();
    }
}

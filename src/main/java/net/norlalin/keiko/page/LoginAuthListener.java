/*
 * Handles the result of a third-party platform authorization started from LoginPage. A token
 * result becomes a loginByThirdParty request whose body is written into the page's shared
 * requestBody, and the server reply goes to page.thirdPartyCallback. Errors show a toast picked by
 * error code and, like cancellations, restore the page through postLoginUpdate.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;

import net.norlalin.keiko.R;

import org.json.JSONObject;

/**
 * Sends the platform token to the server. Every outcome ends in postLoginUpdate.
 */
class LoginAuthListener implements AuthListener {
	final LoginPage page;
	
	LoginAuthListener(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
        try {
            // If the response is not an AccessTokenInfo, the cast throws and the code falls into
            // onError with i2 = 0.
            AccessTokenInfo accessTokenInfo = (AccessTokenInfo) baseResponseInfo;
            // requestBody is replaced, not updated, so keys left from an earlier attempt are
            // dropped.
            page.requestBody = new JSONObject();
            // thirdPartyType is 1, 2 or 3, as set by the Weibo, WeChat or QQ click handlers.
            page.requestBody.put("bindType", page.thirdPartyType);
            page.requestBody.put("accessToken", accessTokenInfo.getToken());
            page.requestBody.put("openId", accessTokenInfo.getOpenid());
            page.loginApi.requestByName("loginByThirdParty", page.requestBody.toString(), page.thirdPartyCallback);
        } catch (Exception e) {
            // Besides the failed cast, a JSONException from put or any exception thrown by
            // requestByName also lands here and shows the generic message.
            onError(null, 0, 0, null);
        }
    }

    @Override
    public void onError(Platform platform, int i, int i2, Throwable throwable) {
        // The error code 40009 gets its own message. Any other code, including 0 from onComplete,
        // shows the second one.
        if (i2 == 40009) {
            // The third argument 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.login6_option1), 0).show();
        } else {
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.login6_option2), 0).show();
        }
        page.postLoginUpdate();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled authorization restores the page just like an error does, but shows no
        // message.
        page.postLoginUpdate();
    }
}

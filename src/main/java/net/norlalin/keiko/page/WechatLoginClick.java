/*
 * Starts WeChat login. It clears any earlier WeChat authorization, shows loading, sets
 * thirdPartyType to 2 and posts authorizeTask, which authorizes WeChat when it runs.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

class WechatLoginClick implements View.OnClickListener {
	final LoginPage page;
	
	WechatLoginClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		// Errors while removing the old authorization are ignored, so login still goes ahead.
		try {
            JShareInterface.removeAuthorize(Wechat.Name, null);
        } catch (Exception e) {
        }
        page.showLoading();
        page.thirdPartyType = 2;
        page.loadingGif.post(page.authorizeTask);
	}
}

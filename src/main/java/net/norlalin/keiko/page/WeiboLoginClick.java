/*
 * Starts Weibo login. It clears any earlier Weibo authorization, shows loading, sets
 * thirdPartyType to 1 and posts authorizeTask, which authorizes Weibo when it runs.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.weibo.SinaWeibo;

class WeiboLoginClick implements View.OnClickListener {
	final LoginPage page;
	
	WeiboLoginClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		// Errors while removing the old authorization are ignored, so login still goes ahead.
		try {
            JShareInterface.removeAuthorize(SinaWeibo.Name, null);
        } catch (Exception e) {
        }
        page.showLoading();
        page.thirdPartyType = 1;
        page.loadingGif.post(page.authorizeTask);
	}
}

/*
 * Runnable posted by the Weibo, WeChat and QQ click listeners. It refreshes the app overlay, then
 * starts JShare authorization for the provider chosen by page.thirdPartyType, reporting results to
 * page.authListener.
 */
package net.norlalin.keiko.page;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

class ThirdPartyAuthorizeTask implements Runnable {
	final LoginPage page;
	
	ThirdPartyAuthorizeTask(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
        page.app.refreshOverlay();
        // Type 1 is Weibo, 2 is WeChat and 3 is QQ; any other value starts no authorization.
        switch (page.thirdPartyType) {
            case 1:
                JShareInterface.authorize(SinaWeibo.Name, page.authListener);
                break;
            case 2:
                JShareInterface.authorize(Wechat.Name, page.authListener);
                break;
            case 3:
                JShareInterface.authorize(QQ.Name, page.authListener);
                break;
        }
    }
}

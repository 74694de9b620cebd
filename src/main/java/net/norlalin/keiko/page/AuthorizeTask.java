/*
 * Runnable that the social-login buttons post after showing the loading overlay; it starts JShare
 * authorization for the platform code stored on the page, reporting to the page's shared
 * authListener.
 */
package net.norlalin.keiko.page;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

class AuthorizeTask implements Runnable {

    private final ThirdPartyLoginPage page;

    AuthorizeTask(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.app.refreshOverlay();
        // 1 is Weibo, 2 WeChat, 3 QQ, matching the values the button listeners set; any other
        // value starts no authorization.
        switch (page.platform) {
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

/*
 * WeChat button handler: clears any stored WeChat authorization, ignoring errors, shows the
 * loading overlay, sets platform 2 and posts AuthorizeTask so authorization starts after the
 * overlay is added.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

class WechatAuthListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    WechatAuthListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            JShareInterface.removeAuthorize(Wechat.Name, null);
        } catch (Exception ignored) {}

        page.showLoading();
        page.platform = 2;

        page.loadingView.post(page.authorizeTask);
    }
}

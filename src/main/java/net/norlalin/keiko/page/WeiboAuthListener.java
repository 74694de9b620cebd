/*
 * Weibo button handler: clears any stored Weibo authorization, ignoring errors, shows the loading
 * overlay, sets platform 1 and posts AuthorizeTask so authorization starts after the overlay is
 * added.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.weibo.SinaWeibo;

class WeiboAuthListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    WeiboAuthListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            JShareInterface.removeAuthorize(SinaWeibo.Name, null);
        } catch (Exception ignored) {}

        page.showLoading();
        page.platform = 1;

        page.loadingView.post(page.authorizeTask);
    }
}

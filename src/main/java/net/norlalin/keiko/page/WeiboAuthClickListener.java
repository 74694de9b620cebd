/*
 * Starts Sina Weibo authorization from ProfilePage. It drops any stored Weibo authorization, calls
 * attachGif, sets mode 1 and posts refreshTask on gifView.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.weibo.SinaWeibo;

class WeiboAuthClickListener implements View.OnClickListener {
    final ProfilePage owner;

    WeiboAuthClickListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View widget) {
        // function: 解绑当前第三方平台认证

        try {
            // A failure to remove the authorization is ignored, so the flow still goes on.
            JShareInterface.removeAuthorize(SinaWeibo.Name, null);
        } catch (Exception e) {
        }

        owner.attachGif();
        // Mode 1 is the value ShareAuthorizeTask maps to SinaWeibo; it is set before posting, so
        // the posted task sees it.
        owner.mode = 1;
        owner.gifView.post(owner.refreshTask);
    }
}

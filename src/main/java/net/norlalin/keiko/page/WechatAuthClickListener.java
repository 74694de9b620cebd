/*
 * Starts WeChat authorization from ProfilePage. It drops any stored WeChat authorization, calls
 * attachGif, sets mode 2 and posts refreshTask on gifView.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

class WechatAuthClickListener implements View.OnClickListener {
    final ProfilePage owner;

    WechatAuthClickListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View widget) {
        // function: 解绑当前第三方平台认证

        try {
            // A failure to remove the authorization is ignored, so the flow still goes on.
            JShareInterface.removeAuthorize(Wechat.Name, null);
        } catch (Exception e) {
        }

        owner.attachGif();
        // Mode 2 is the value ShareAuthorizeTask maps to Wechat; it is set before posting, so the
        // posted task sees it.
        owner.mode = 2;
        owner.gifView.post(owner.refreshTask);
    }
}

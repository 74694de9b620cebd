/*
 * Starts QQ authorization from ProfilePage. It drops any stored QQ authorization, calls attachGif,
 * sets mode 3 and posts refreshTask on gifView.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.qqmodel.QQ;

class QqAuthClickListener implements View.OnClickListener {
    final ProfilePage owner;

    QqAuthClickListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View widget) {
        // function: 解绑当前第三方平台认证

        try {
            // A failure to remove the authorization is ignored, so the flow still goes on.
            JShareInterface.removeAuthorize(QQ.Name, null);
        } catch (Exception e) {
        }

        owner.attachGif();
        // Mode 3 is the value ShareAuthorizeTask maps to QQ; it is set before posting, so the
        // posted task sees it.
        owner.mode = 3;
        owner.gifView.post(owner.refreshTask);
    }
}

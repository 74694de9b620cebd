/*
 * Runs a sharing-platform authorization chosen by ProfilePage.mode, with authListener receiving
 * the result. It calls refreshOverlay first in every case.
 */
package net.norlalin.keiko.page;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

class ShareAuthorizeTask implements Runnable {
    final ProfilePage owner;

    ShareAuthorizeTask(ProfilePage page) {
        owner = page;
    }

    @Override
    public void run() {
        owner.app.refreshOverlay();

        // The auth click listeners set these values: 1 picks SinaWeibo, 2 picks Wechat and 3 picks
        // QQ. Any other mode authorizes nothing.
        switch (owner.mode) {
            case 1:
                JShareInterface.authorize(SinaWeibo.Name, owner.authListener);
                break;
            case 2:
                JShareInterface.authorize(Wechat.Name, owner.authListener);
                break;
            case 3:
                JShareInterface.authorize(QQ.Name, owner.authListener);
                break;
        }
    }
}

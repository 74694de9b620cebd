/*
 * Shares to Weibo using the separate weiboText instead of titleAndText, so no title is set and no
 * length limit is applied. The link and an image are added when present.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.weibo.SinaWeibo;

class WeiboShareClickListener implements View.OnClickListener {
    final ShareDialog owner;

    WeiboShareClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.shareParams = new ShareParams();
        this.owner.shareParams.setShareType(3);

        this.owner.shareParams.setText(this.owner.weiboText);

        if (this.owner.shareUrl != null) {
            this.owner.shareParams.setUrl(this.owner.shareUrl);
        }

        // A bitmap wins; otherwise the stored share picture from bootstrap is used. imageUrl is
        // never read here.
        if (this.owner.imageData != null) {
            this.owner.shareParams.setImageData(this.owner.imageData);
        } else if (this.owner.app.bootstrap.hasSharePic()) {
            this.owner.shareParams.setImagePath(this.owner.app.bootstrap.getSharePicPath());
        }

        JShareInterface.share(SinaWeibo.Name, this.owner.shareParams, this.owner.shareActionListener);
    }
}

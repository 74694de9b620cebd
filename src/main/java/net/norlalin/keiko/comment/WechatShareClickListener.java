/*
 * Builds share parameters for a WeChat chat from the ShareDialog's title, text, link and bitmap
 * when its button is tapped. It then starts the share with the dialog's shared result listener.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;

class WechatShareClickListener implements View.OnClickListener {
    final ShareDialog owner;

    WechatShareClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.shareParams = new ShareParams();
        this.owner.shareParams.setShareType(3);

        // Uses the same limits as Moments: a title of 500 or more becomes its first 490 plus
        // "...".
        if (this.owner.titleAndText[0].length() < 500) {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0]);
        } else {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0].substring(0, 490) + "...");
        }

        // Text of 1000 or more becomes its first 990 plus "...".
        if (this.owner.titleAndText[1].length() < 1000) {
            this.owner.shareParams.setText(this.owner.titleAndText[1]);
        } else {
            this.owner.shareParams.setText(this.owner.titleAndText[1].substring(0, 990) + "...");
        }

        if (this.owner.shareUrl != null) {
            this.owner.shareParams.setUrl(this.owner.shareUrl);
        }

        // Only the bitmap can be attached, so without imageData the share has no image. imageUrl
        // and the stored share picture are not read here.
        if (this.owner.imageData != null) {
            this.owner.shareParams.setImageData(this.owner.imageData);
        }

        JShareInterface.share(Wechat.Name, this.owner.shareParams, this.owner.shareActionListener);
    }
}

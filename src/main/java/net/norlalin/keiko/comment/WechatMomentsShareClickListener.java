/*
 * Builds share parameters for WeChat Moments from the ShareDialog's title, text, link and image
 * when its button is tapped. It then starts the share with the dialog's shared result listener.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.WechatMoments;

class WechatMomentsShareClickListener implements View.OnClickListener {
    final ShareDialog owner;

    WechatMomentsShareClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.shareParams = new ShareParams();
        this.owner.shareParams.setShareType(3);

        // A title of 500 characters or more becomes its first 490 plus "...", which is 493
        // characters.
        if (this.owner.titleAndText[0].length() < 500) {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0]);
        } else {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0].substring(0, 490) + "...");
        }

        // Text of 1000 characters or more becomes its first 990 plus "...".
        if (this.owner.titleAndText[1].length() < 1000) {
            this.owner.shareParams.setText(this.owner.titleAndText[1]);
        } else {
            this.owner.shareParams.setText(this.owner.titleAndText[1].substring(0, 990) + "...");
        }

        if (this.owner.shareUrl != null) {
            this.owner.shareParams.setUrl(this.owner.shareUrl);
        }

        // The in-memory bitmap is preferred and imageUrl is used only without one. The stored
        // share picture is not read here.
        if (this.owner.imageData != null) {
            this.owner.shareParams.setImageData(this.owner.imageData);
        } else if (this.owner.imageUrl != null) {
            this.owner.shareParams.setImageUrl(this.owner.imageUrl);
        }

        JShareInterface.share(WechatMoments.Name, this.owner.shareParams, this.owner.shareActionListener);
    }
}

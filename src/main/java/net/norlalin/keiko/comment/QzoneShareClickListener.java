/*
 * Builds new share parameters for Qzone from the owning ShareDialog's title, text, link and image
 * when its button is tapped. It uses much longer length limits than the QQ button and the opposite
 * image priority, then hands the result to the shared ShareActionListener.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QZone;

class QzoneShareClickListener implements View.OnClickListener {
    final ShareDialog owner;

    QzoneShareClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.shareParams = new ShareParams();
        this.owner.shareParams.setShareType(3);

        // A title of 200 characters or more becomes its first 190 plus "...", so 250 characters
        // become 193.
        if (this.owner.titleAndText[0].length() < 200) {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0]);
        } else {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0].substring(0, 190) + "...");
        }

        // Text of 600 or more keeps its first 600 and gains "...", so text of exactly 600
        // characters comes out as 603.
        if (this.owner.titleAndText[1].length() < 600) {
            this.owner.shareParams.setText(this.owner.titleAndText[1]);
        } else {
            this.owner.shareParams.setText(this.owner.titleAndText[1].substring(0, 600) + "...");
        }

        if (this.owner.shareUrl != null) {
            this.owner.shareParams.setUrl(this.owner.shareUrl);
        }

        // Unlike the QQ button, the remote imageUrl wins here, and the stored share picture is
        // only the fallback.
        if (this.owner.imageUrl != null) {
            this.owner.shareParams.setImageUrl(this.owner.imageUrl);
        } else if (this.owner.app.bootstrap.hasSharePic()) {
            this.owner.shareParams.setImagePath(this.owner.app.bootstrap.getSharePicPath());
        }

        JShareInterface.share(QZone.Name, this.owner.shareParams, this.owner.shareActionListener);
    }
}

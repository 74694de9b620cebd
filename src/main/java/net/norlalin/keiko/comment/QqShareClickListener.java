/*
 * Builds new share parameters from the owning ShareDialog's title, text, link and image when the
 * QQ button is tapped, and passes them to the share SDK. The result comes back through the
 * dialog's shared ShareActionListener.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;

class QqShareClickListener implements View.OnClickListener {
    final ShareDialog owner;

    QqShareClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A new ShareParams replaces the one from any earlier tap, so nothing set for another
        // platform carries over. titleAndText must have been set through setTitleAndText before
        // any tap.
        this.owner.shareParams = new ShareParams();
        this.owner.shareParams.setShareType(3);

        // A title of 30 characters or more is cut to its first 25 plus "...". For example, a
        // 32-character title becomes 25 + 3 = 28 characters.
        if (this.owner.titleAndText[0].length() < 30) {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0]);
        } else {
            this.owner.shareParams.setTitle(this.owner.titleAndText[0].substring(0, 25) + "...");
        }

        // Text of 40 characters or more is cut the same way, to its first 35 plus "...".
        if (this.owner.titleAndText[1].length() < 40) {
            this.owner.shareParams.setText(this.owner.titleAndText[1]);
        } else {
            this.owner.shareParams.setText(this.owner.titleAndText[1].substring(0, 35) + "...");
        }

        if (this.owner.shareUrl != null) {
            this.owner.shareParams.setUrl(this.owner.shareUrl);
        }

        // For QQ, a locally stored share picture takes priority, and the remote imageUrl is used
        // only when there is none.
        if (this.owner.app.bootstrap.hasSharePic()) {
            this.owner.shareParams.setImagePath(this.owner.app.bootstrap.getSharePicPath());
        } else if (this.owner.imageUrl != null) {
            this.owner.shareParams.setImageUrl(this.owner.imageUrl);
        }

        JShareInterface.share(QQ.Name, this.owner.shareParams, this.owner.shareActionListener);
    }
}

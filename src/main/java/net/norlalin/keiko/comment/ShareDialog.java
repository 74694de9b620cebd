/*
 * Holds the content of one share and a row of platform buttons. The caller sets the link, image
 * URL, bitmap, title and text, Weibo text and copy text through the setters. Each button's
 * listener then builds its own ShareParams from those fields and calls the share SDK, and
 * ShareActionListener handles the result. The content fields are cleared on dismissal, so they
 * must be set again before each showing.
 */
package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.ShareParams;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class ShareDialog extends BaseDialog {

    /**
     * Holds the params of the latest tap. Each listener assigns a new object rather than editing
     * this one.
     */
    ShareParams shareParams;

    /**
     * Optional; when null, close, cancel and dismiss go straight to the base dialog.
     */
    public DefaultHandler callback;

    private RelativeLayout wechatButton;
    private RelativeLayout wechatMomentsButton;
    private RelativeLayout qqButton;
    private RelativeLayout qzoneButton;
    private RelativeLayout weiboButton;
    private RelativeLayout copyButton;

    /**
     * Fields each platform reads. QQ and Qzone use titleAndText, shareUrl and imageUrl. WeChat
     * uses titleAndText, shareUrl and imageData, and Moments also falls back to imageUrl. Weibo
     * uses weiboText, shareUrl and imageData, and QQ, Qzone and Weibo can also use the stored
     * share picture. Copy uses copyText.
     */
    String shareUrl;
    String imageUrl;
    Bitmap imageData;
    String[] titleAndText;
    String weiboText;
    String copyText;

    private View.OnClickListener wechatClickListener = new WechatShareClickListener(this);
    private View.OnClickListener wechatMomentsClickListener = new WechatMomentsShareClickListener(this);
    private View.OnClickListener qqClickListener = new QqShareClickListener(this);
    private View.OnClickListener qzoneClickListener = new QzoneShareClickListener(this);
    private View.OnClickListener weiboClickListener = new WeiboShareClickListener(this);
    /**
     * One result listener is shared by all platform buttons.
     */
    PlatActionListener shareActionListener = new ShareActionListener(this);
    private View.OnClickListener copyClickListener = new ShareCopyClickListener(this);

    public ShareDialog() {
        super(R.layout.share, "dShare");
    }

    @Override
    public void onCreated() {
        // initShareSdk is called as the dialog is created, before any button is wired up.
        this.app.initShareSdk();

        this.wechatButton = (RelativeLayout) this.contentView.findViewById(R.id.serviceWechat);
        this.wechatButton.setOnClickListener(this.wechatClickListener);
        this.wechatMomentsButton = (RelativeLayout) this.contentView.findViewById(R.id.serviceWechatMoments);
        this.wechatMomentsButton.setOnClickListener(this.wechatMomentsClickListener);
        this.qqButton = (RelativeLayout) this.contentView.findViewById(R.id.serviceQq);
        this.qqButton.setOnClickListener(this.qqClickListener);
        this.qzoneButton = (RelativeLayout) this.contentView.findViewById(R.id.serviceQzone);
        this.qzoneButton.setOnClickListener(this.qzoneClickListener);
        this.weiboButton = (RelativeLayout) this.contentView.findViewById(R.id.serviceWeibo);
        this.weiboButton.setOnClickListener(this.weiboClickListener);
        this.copyButton = (RelativeLayout) this.contentView.findViewById(R.id.serviceCopy);
        this.copyButton.setOnClickListener(this.copyClickListener);
    }

    public void setShareUrl(String URL) {
        this.shareUrl = URL;
    }

    public void setImageUrl(String URL) {
        this.imageUrl = URL;
    }

    public void setImageData(Bitmap bitmap) {
        this.imageData = bitmap;
    }

    public void setTitleAndText(String title, String text) {
        // Each call makes a new two-element array: index 0 is the title and index 1 the text, as
        // the listeners read them.
        this.titleAndText = new String[2];
        this.titleAndText[0] = title;
        this.titleAndText[1] = text;
    }

    public void setWeiboText(String text) {
        this.weiboText = text;
    }

    public void setCopyText(String text) {
        this.copyText = text;
    }

    @Override
    public void closeDialog() {
        if (this.callback != null) {
            // A close request is ignored while the handler reports busy.
            if (!this.callback.isBusy()) {
                super.closeDialog();
            }
        } else {
            super.closeDialog();
        }
    }

    @Override
    public void cancelDialog() {
        if (this.callback != null) {
            // Cancel is ignored while the handler's isReady returns true.
            if (!this.callback.isReady()) {
                super.cancelDialog();
            }
        } else {
            super.cancelDialog();
        }
    }

    @Override
    public void onDismissed() {
        // All content is dropped even when the handler blocks the base onDismissed. A later QQ,
        // Qzone, WeChat or Moments tap needs setTitleAndText again first.
        this.shareParams = null;
        this.shareUrl = null;
        this.imageUrl = null;
        this.imageData = null;
        this.titleAndText = null;
        this.weiboText = null;
        this.copyText = null;

        if (this.callback != null) {
            if (!this.callback.isActive()) {
                super.onDismissed();
            }
        } else {
            super.onDismissed();
        }
    }
}

package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Three of the four load callbacks re-attach the captcha click listener. Tapping the captcha works
 * again once those fire. onLoadingStarted does nothing.
 */
class CoverLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final VerificationDialog page;

    CoverLoadListener(VerificationDialog vd) {
        this.page = vd;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
        page.captchaImage.setOnClickListener(page.captchaClickListener);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap result) {
        page.captchaImage.setOnClickListener(page.captchaClickListener);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        page.captchaImage.setOnClickListener(page.captchaClickListener);
    }
}

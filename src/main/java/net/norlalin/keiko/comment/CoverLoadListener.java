package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Three of the four load callbacks re-attach the captcha click listener. Tapping the captcha works
 * again once those fire. The two-argument a does nothing.
 */
class CoverLoadListener implements com.b.a.b.f.a_2 {
    final VerificationDialog page;

    CoverLoadListener(VerificationDialog vd) {
        this.page = vd;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b reason) {
        page.captchaImage.setOnClickListener(page.captchaClickListener);
    }

    @Override
    public void a(String imageUri, View view, Bitmap result) {
        page.captchaImage.setOnClickListener(page.captchaClickListener);
    }

    @Override
    public void b(String imageUri, View view) {
        page.captchaImage.setOnClickListener(page.captchaClickListener);
    }
}

/*
 * When the cover finishes loading, the share picture is replaced: the old one is deleted, the
 * bitmap is stored in page.coverBitmap, and that bitmap is saved as the new share picture. The
 * other load callbacks do nothing.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookDetailPage page;

    CoverImageLoadListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        page.app.bootstrap.deleteSharePic();
        page.coverBitmap = loadedImage;
        page.app.bootstrap.saveSharePic(page.coverBitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

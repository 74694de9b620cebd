/*
 * Keeps the first cover bitmap loaded for a BookDetailPage and passes it to the app's bootstrap
 * through saveSharePic; the other load events do nothing.
 */
package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final BookDetailPage page;

    CoverImageListener(BookDetailPage detailPage) {
        this.page = detailPage;
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
    }

    @Override
    public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap image) {
        // A completed load with no bitmap is ignored.
        if (image == null) {
            return;
        }
        // Only the first non-null bitmap is stored and saved; later completions leave coverBitmap
        // unchanged.
        if (page.coverBitmap == null) {
            page.coverBitmap = image;
            page.app.bootstrap.saveSharePic(page.coverBitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
    }
}

/*
 * Handles the cover image load. A non-null bitmap is stored in bitmapCache and, only if no cover
 * is set yet, also in coverBitmap. A new thread then runs BlurCoverTask to blur and show it. Load
 * start, failure and cancel are ignored.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

class BlurCoverLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookDetailPage page;

    BlurCoverLoadListener(BookDetailPage page) {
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
        if (loadedImage == null) return;
        // The first loaded image also becomes the cover if none is set. bitmapCache is overwritten
        // on every load.
        if (page.coverBitmap == null) page.coverBitmap = loadedImage;

        page.bitmapCache = loadedImage;

        // Blurring happens on this new thread. BlurCoverTask overwrites bitmapCache with the
        // blurred result, while coverBitmap keeps the unblurred bitmap.
        new Thread(new BlurCoverTask(this)).start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

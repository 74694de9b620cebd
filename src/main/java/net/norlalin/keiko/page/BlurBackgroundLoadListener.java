/*
 * Takes a finished background image load and, when the bitmap is non-null, stores it in
 * page.bitmapCache. It then starts a new thread running BlurBackgroundTask, which blurs the bitmap
 * and hands it to the UI thread. The start, failure and cancel callbacks do nothing.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

class BlurBackgroundLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final BookDetailPage page;

    BlurBackgroundLoadListener(BookDetailPage page) {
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

        // This writes the same bitmapCache field as BlurCoverLoadListener, so whichever result is
        // stored last is the one shown.
        page.bitmapCache = loadedImage;
        // The blur runs off the UI thread. BlurBackgroundTask reads bitmapCache when it runs, so
        // the field must be set before the thread starts.
        new Thread(new BlurBackgroundTask(this)).start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

/*
 * Image-loading listener for a WebViewFragment's cover. A loaded bitmap is stored once in
 * owner.coverBitmap, given to readingStats as image data and shown on the menu button. Start and
 * cancel events are ignored, and complete or failed loads cancel the loader's display task on the
 * menu button when an image URL is set.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final WebViewFragment owner;

    CoverImageListener(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the stored cover and the button unchanged.
        if (loadedImage == null) {
            return;
        }
        // Only the first bitmap becomes the share image. Later ones reuse the stored one.
        if (owner.coverBitmap == null) {
            owner.coverBitmap = loadedImage;
            owner.app.readingStats.setImageData(owner.coverBitmap);
        }
        if (owner.coverBitmap != null) {
            owner.menuButton.setImageBitmap(owner.coverBitmap);
        }
        if (owner.imageUrl != null) {
            owner.imageLoader.cancelDisplayTask(owner.menuButton);
        }
    }

    /**
     * On failure, the pending request is cancelled and no bitmap is set.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        if (owner.imageUrl != null) {
            owner.imageLoader.cancelDisplayTask(owner.menuButton);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

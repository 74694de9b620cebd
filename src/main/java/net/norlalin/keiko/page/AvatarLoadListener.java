/*
 * Handles image-loader events for the profile avatar. Only a completed, non-null load acts: it
 * stores the bitmap on the page and starts a new thread running AvatarBlurTask. Started, cancelled
 * and failed events do nothing, so the header stays as it was.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

class AvatarLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final UserProfilePage page;

    AvatarLoadListener(final UserProfilePage pageRef) {
        page = pageRef;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }

        page.avatarBitmap = loadedImage;
        new Thread(new AvatarBlurTask(this)).start();
    }
}

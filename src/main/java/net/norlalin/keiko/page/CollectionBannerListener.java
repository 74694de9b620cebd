/*
 * Image loading listener for the home page's collection cover. A successful load swaps the
 * placeholder banner for the loaded image view; the other callbacks do nothing.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CollectionBannerListener implements ImageLoadingListener {

    /**
     * Home page whose collectionBanner and collectionBannerImage views are switched.
     */
    private final HomePageView page;

    CollectionBannerListener(HomePageView page) {
        this.page = page;
    }

    /**
     * The URL, target view and bitmap arguments are ignored; the page's own views are switched
     * through its fields.
     */
    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Once the cover loads, the placeholder is cleared and hidden and the image view is shown.
        // From then on ScrollProgressListener moves the image view instead.
        page.collectionBanner.setImageBitmap(null);
        page.collectionBanner.setVisibility(View.GONE);
        page.collectionBannerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    /**
     * On failure or cancel, the placeholder banner stays visible.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}

/*
 * Reacts to the end of each full-size image load started by showPage. On success it hides the
 * loader, re-enables save and rotate, and attaches a new ImageTouchListener, so gestures start
 * only once a picture exists and with fresh matrix state. Cancellation and failure show the retry
 * state only while the viewer is open.
 */
package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
{
    final PhotoGalleryDialog gallery;
    
    ImageLoadListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    
    }
    
    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
        if (this.gallery.viewerOpen)
        {
            this.gallery.showLoadFailed();
        }
    }
    
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        this.gallery.hideLoading();
        this.gallery.setNavEnabled(true);
        this.gallery.imageView.setOnTouchListener(new ImageTouchListener(this.gallery));
    }
    
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
    {
        if (this.gallery.viewerOpen)
        {
            this.gallery.showLoadFailed();
        }
    }
}

package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Reacts to load events for the image that is currently shown in the viewer.
 */
class ImageLoadListener implements com.b.a.b.f.a_2
{
    final PhotoGalleryDialog gallery;
    
    ImageLoadListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void a(String imageUri, View view)
    {
    
    }
    
    @Override
    public void b(String imageUri, View view)
    {
        // The failure state is shown only while the viewer is open, so a late failure after
        // returning to the grid leaves the grid untouched.
        if (this.gallery.viewerOpen)
        {
            this.gallery.showLoadFailed();
        }
    }
    
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage)
    {
        this.gallery.hideLoading();
        this.gallery.setNavEnabled(true);
        // Each loaded image gets a new listener, so zoom and pan state start clean.
        this.gallery.imageView.setOnTouchListener(new ImageTouchListener(this.gallery));
    }
    
    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b failReason)
    {
        if (this.gallery.viewerOpen)
        {
            this.gallery.showLoadFailed();
        }
    }
}

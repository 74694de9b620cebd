/*
 * Chooses the first screen when the gallery appears. A requested start index opens the viewer
 * there, several images without one show the thumbnail grid, and otherwise the viewer opens at the
 * first image.
 */
package net.norlalin.keiko.comment;

import android.content.DialogInterface;

class GalleryOnShowListener implements DialogInterface.OnShowListener
{
    final PhotoGalleryDialog gallery;
    
    GalleryOnShowListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void onShow(DialogInterface dialog)
    {
        if (this.gallery.startIndex != -1)
        {
            this.gallery.enterViewer();
            this.gallery.showPage(this.gallery.startIndex);
        }
        else if (this.gallery.imageUrls.size() > 1)
        {
            this.gallery.layoutThumbs();
        }
        else
        {
            this.gallery.enterViewer();
            this.gallery.showPage(0);
        }
    }
}

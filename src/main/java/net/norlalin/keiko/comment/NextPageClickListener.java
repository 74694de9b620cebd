/*
 * Advances to the next image, wrapping from last to first, so with 5 images index 4 becomes 0.
 * With exactly one image the click does nothing.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class NextPageClickListener implements View.OnClickListener
{
    final PhotoGalleryDialog gallery;
    
    NextPageClickListener(PhotoGalleryDialog gallery)
{
    this.gallery = gallery;
}
    
    @Override
    public void onClick(View v)
    {
        if (this.gallery.imageUrls.size() == 1)
        {
            return;
        }
        this.gallery.currentIndex++;
        if (this.gallery.currentIndex == this.gallery.imageUrls.size())
        {
            this.gallery.currentIndex = 0;
        }
        this.gallery.showPage(this.gallery.currentIndex);
    }
}

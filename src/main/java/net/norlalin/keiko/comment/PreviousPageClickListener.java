/*
 * Steps back one image, wrapping from first to last, so with 5 images index 0 becomes 4. With
 * exactly one image the click is ignored.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener
{
    final PhotoGalleryDialog gallery;
    
    PreviousPageClickListener(PhotoGalleryDialog gallery)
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
        this.gallery.currentIndex--;
        if (this.gallery.currentIndex < 0)
        {
            this.gallery.currentIndex = this.gallery.imageUrls.size() - 1;
        }
        this.gallery.showPage(this.gallery.currentIndex);
    }
}

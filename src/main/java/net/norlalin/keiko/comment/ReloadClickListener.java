/*
 * Reloads the current image. It is attached to the loading text, which is enabled only after a
 * load fails.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
    final PhotoGalleryDialog gallery;
    
    ReloadClickListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void onClick(View v)
    {
        this.gallery.showPage(this.gallery.currentIndex);
    }
}

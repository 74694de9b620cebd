/*
 * Closes the gallery dialog when its thumbnail container, the area around the grid, is tapped.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final PhotoGalleryDialog gallery;
    
    CloseClickListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void onClick(View v)
    {
        this.gallery.dismissDialog();
    }
}

/*
 * Routes the overview button through toggleOverview, the same path as back: the grid when there
 * are several images, otherwise dismiss.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class OverviewClickListener implements View.OnClickListener
{
    final PhotoGalleryDialog gallery;
    
    OverviewClickListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void onClick(View v)
    {
        this.gallery.toggleOverview();
    }
}

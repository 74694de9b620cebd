/*
 * Opens the full-size viewer at a tapped thumbnail. The result's string form is parsed as the
 * index, so a result of 4 shows the fifth image.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.Callback;

class GalleryIndexHandler extends Callback
{
    final PhotoGalleryDialog gallery;
    
    GalleryIndexHandler(PhotoGalleryDialog photoGalleryDialog)
    {
        this.gallery = photoGalleryDialog;
    }
    
    @Override
    public void onResult(Object index)
    {
        this.gallery.enterViewer();
        this.gallery.showPage(Integer.valueOf(index.toString()));
    }
}

/*
 * Sends the back key's release to toggleOverview and returns false for it. Every other key event,
 * including the back press itself, returns true and is consumed.
 */
package net.norlalin.keiko.comment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GalleryKeyListener implements DialogInterface.OnKeyListener
{
    final PhotoGalleryDialog gallery;
    
    GalleryKeyListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            gallery.toggleOverview();
            return false;
        }
        return true;
    }
}

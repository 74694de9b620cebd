/*
 * Rotates the displayed image 90 degrees clockwise by building a rotated, filtered copy of its
 * bitmap with the gallery's rotateMatrix and showing that copy. An 800x600 picture becomes
 * 600x800, and repeated clicks keep turning it.
 */
package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class RotateClickListener implements View.OnClickListener
{
    final PhotoGalleryDialog gallery;
    
    RotateClickListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void onClick(View v)
    {
        // The bitmap is read from the view each time, so rotations build on the previous result.
        this.gallery.currentBitmap = ((BitmapDrawable) this.gallery.imageView.getDrawable())
                .getBitmap();
        this.gallery.currentBitmap = Bitmap.createBitmap(this.gallery.currentBitmap, 0, 0,
                this.gallery.currentBitmap.getWidth(), this.gallery.currentBitmap.getHeight(), this.gallery.rotateMatrix, true);
        this.gallery.imageView.setImageBitmap(this.gallery.currentBitmap);
    }
}

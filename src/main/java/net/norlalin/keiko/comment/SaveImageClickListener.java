/*
 * Saves the image currently in the viewer to the device's media store, taking the bitmap straight
 * from the view, so a rotated picture is saved rotated. The toolbar title becomes the image title
 * and, with a fixed prefix, its description. Toasts report the start, success or failure.
 */
package net.norlalin.keiko.comment;

import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import net.norlalin.keiko.R;

class SaveImageClickListener implements View.OnClickListener
{
    final PhotoGalleryDialog gallery;
    
    SaveImageClickListener(PhotoGalleryDialog gallery)
    {
        this.gallery = gallery;
    }
    
    @Override
    public void onClick(View v)
    {
        // The button is disabled and dimmed while saving, with the same look setNavEnabled gives
        // it.
        this.gallery.gifSave.setEnabled(false);
        this.gallery.gifSave.setColorFilter(0xFF555555);
        this.gallery.currentBitmap = ((BitmapDrawable) this.gallery.imageView.getDrawable())
                .getBitmap();
        Toast.makeText(this.gallery.app.activity,
                this.gallery.app.activity.getResources().getString(R.string.io_save_ing),
                Toast.LENGTH_SHORT).show();
        try
        {
            // insertImage returns null when the store does not accept the image. That case is
            // turned into an exception so both failure paths share the fail toast.
            if (MediaStore.Images.Media.insertImage(this.gallery.app.activity.getContentResolver(),
                    this.gallery.currentBitmap, this.gallery.titleText.getText().toString(),
                    "Example Books - " + this.gallery.titleText.getText()) == null)
            {
                throw new IllegalStateException();
            }
            Toast.makeText(this.gallery.app.activity,
                    this.gallery.app.activity.getResources().getString(R.string.io_save_success),
                    Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            Toast.makeText(this.gallery.app.activity,
                    this.gallery.app.activity.getResources().getString(R.string.io_save_fail),
                    Toast.LENGTH_SHORT).show();
        }
        // The button is re-enabled whether the save succeeded or failed.
        this.gallery.gifSave.setEnabled(true);
        this.gallery.gifSave.setColorFilter(null);
    }
}

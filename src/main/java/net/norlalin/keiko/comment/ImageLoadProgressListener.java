/*
 * Shows load progress as a percentage in the loading label.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import net.norlalin.keiko.R;

class ImageLoadProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener
{
    final PhotoGalleryDialog progressGallery;
    
    ImageLoadProgressListener(PhotoGalleryDialog gallery)
    {
        this.progressGallery = gallery;
    }
    
    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total)
    {
        // The string's "A" placeholder is replaced by current*100/total in integer arithmetic, so
        // 512 of 2048 gives 25.
        this.progressGallery.loadingText.setText(this.progressGallery.app.activity
                .getString(R.string.image_loading)
                .replace("A", "" + current * 100 / total));
    }
}

package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

class BlurBackgroundLoadListener implements com.b.a.b.f.a_2 {

    final BookDetailPage page;

    BlurBackgroundLoadListener(BookDetailPage page) {
        this.page = page;
    }


    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is ignored.
        if (loadedImage == null) return;

        // This writes the same blurBitmap field as BlurCoverLoadListener, so whichever result is
        // stored last is the one shown.
        page.blurBitmap = loadedImage;
        new Thread(new BlurBackgroundTask(this)).start();
    }

    @Override
    public void b(String imageUri, View view) {

    }
}

package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageLoadListener implements com.b.a.b.f.a_2 {

    final BookDetailPage page;

    CoverImageLoadListener(BookDetailPage page) {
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
        // The cached cover is cleared before the new bitmap is stored, so the page and the cache
        // end up holding the same bitmap.
        page.app.cache.clearCover();
        page.coverBitmap = loadedImage;
        page.app.cache.setCover(page.coverBitmap);
    }

    @Override
    public void b(String imageUri, View view) {

    }
}

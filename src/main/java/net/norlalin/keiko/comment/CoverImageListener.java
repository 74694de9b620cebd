package net.norlalin.keiko.comment;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageListener implements com.b.a.b.f.a_2 {
    final BookPreviewDialog page;

    CoverImageListener(BookPreviewDialog detailPage) {
        this.page = detailPage;
    }

    @Override
    public void a(String uri, View view) {
    }

    @Override
    public void a(String uri, View view, com.b.a.b.a.b reason) {
    }

    /**
     * Null images are ignored. Only the first bitmap is kept while coverBitmap is unset, and it is
     * also handed to the app's cover.
     */
    @Override
    public void a(String uri, View view, Bitmap image) {
        if (image == null) {
            return;
        }
        if (page.coverBitmap == null) {
            page.coverBitmap = image;
            page.app.cover.setCoverBitmap(page.coverBitmap);
        }
    }

    @Override
    public void b(String uri, View view) {
    }
}

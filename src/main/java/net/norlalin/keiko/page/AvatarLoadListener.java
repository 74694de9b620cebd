package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Only a successful load with a bitmap does anything. The blur runs on a new thread.
 */
class AvatarLoadListener implements com.b.a.b.f.a_2 {
    final UserProfilePage page;

    AvatarLoadListener(final UserProfilePage pageRef) {
        page = pageRef;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void b(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }

        // Stored before the blur so the blur task can read it from the page.
        page.avatarBitmap = loadedImage;
        new Thread(new AvatarBlurTask(this)).start();
    }
}

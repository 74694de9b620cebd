/*
 * Listens to the image loader for the profile avatar. When a bitmap arrives, it stores the chosen
 * bitmap in the owning ProfilePage's avatarBitmap and starts a CoverBlurTask on a new thread. The
 * start, failure and cancel callbacks are empty, so only a completed load changes any state. The
 * task receives this listener and reaches the page and its avatarBitmap through owner.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import net.norlalin.keiko.R;

/**
 * After the avatar loads, it picks the bitmap and blurs it on a background thread.
 */
class ProfileAvatarLoadListener implements ImageLoadingListener {
    /**
     * The page whose app settings are read and whose avatarBitmap this listener writes.
     */
    final ProfilePage owner;

    ProfileAvatarLoadListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
        // A null bitmap leaves avatarBitmap and the card unchanged.
        if (arg2 == null)
            return;

        // When the avatar URL contains "path=&", a bundled raw resource is used instead of the
        // downloaded bitmap.
        if (owner.app.settings.user.avatarUrl.contains("path=&")) {
            try {
                // If decoding the resource fails, avatarBitmap keeps its earlier value and the
                // blur still runs on it.
                BitmapDrawable dr = new BitmapDrawable(owner.app.activity.getResources().openRawResource(R.drawable.default_bk));
                owner.avatarBitmap = dr.getBitmap();
            } catch (Exception e) {
            }
        } else {
            owner.avatarBitmap = arg2;
        }

        // Blurring runs off the UI thread.
        Thread newThread = new Thread(new CoverBlurTask(this));
        // Each completed load starts its own thread, and nothing here joins or stops a thread
        // started by an earlier load.
        newThread.start();
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }
}

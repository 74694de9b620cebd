/*
 * Blurs the page's loaded avatar bitmap off the UI thread with StackBlur, then posts
 * AvatarShowTask to the UI thread; if blurring throws, the bitmap is cleared and nothing is shown.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.StackBlur;

class AvatarBlurTask implements Runnable {
    final AvatarLoadListener avatarListener;

    AvatarBlurTask(final AvatarLoadListener avatarListenerRef) {
        avatarListener = avatarListenerRef;
    }

    @Override
    public void run() {
        try {
            avatarListener.page.avatarBitmap = StackBlur.blur(avatarListener.page.avatarBitmap,
                    15, false);
        } catch (Exception ignored) {
            avatarListener.page.avatarBitmap = null;
            return;
        }

        avatarListener.page.app.activity.runOnUiThread(new AvatarShowTask(this));
    }
}

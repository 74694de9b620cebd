/*
 * Blurs the page's avatarBitmap with StackBlur, passing 15 and false, and on success posts
 * CoverApplyTask to the UI thread to display the result.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.StackBlur;

class CoverBlurTask implements Runnable {
    final ProfileAvatarLoadListener listener;

    CoverBlurTask(ProfileAvatarLoadListener arg) {
        listener = arg;
    }

    @Override
    public void run() {
        try {
            listener.owner.avatarBitmap = StackBlur.blur(listener.owner.avatarBitmap, 15, false);
        } catch (Exception e) {
            listener.owner.avatarBitmap = null;
            return;
        }

        // View changes must run on the UI thread, so the apply step goes through runOnUiThread
        // rather than being called directly.
        listener.owner.app.activity.runOnUiThread(new CoverApplyTask(this));
    }
}

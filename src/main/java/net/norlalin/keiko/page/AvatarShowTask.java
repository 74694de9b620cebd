/*
 * Runs on the UI thread once blurring succeeds: shows the page's header image, starts its fade-in
 * animation and sets the blurred avatar bitmap as its content.
 */
package net.norlalin.keiko.page;

import android.view.View;

class AvatarShowTask implements Runnable {
    final AvatarBlurTask blurTask;

    AvatarShowTask(final AvatarBlurTask blurTaskRef) {
        blurTask = blurTaskRef;
    }

    @Override
    public void run() {
        blurTask.avatarListener.page.headerImage.setVisibility(View.VISIBLE);
        blurTask.avatarListener.page.headerImage.startAnimation(
                blurTask.avatarListener.page.fadeInAnim);
        blurTask.avatarListener.page.headerImage.setImageBitmap(
                blurTask.avatarListener.page.avatarBitmap);
    }
}

/*
 * UI-thread step of the cover update: shows the blurred avatarBitmap in cardImage, resets bgView
 * to the logincover drawable and stops the bubbles.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.R;

class CoverApplyTask implements Runnable {
    final CoverBlurTask task;

    CoverApplyTask(CoverBlurTask arg) {
        task = arg;
    }

    @Override
    public void run() {
        // avatarBitmap already holds the blurred copy here, because CoverBlurTask posts this task
        // only after the blur succeeds.
        task.listener.owner.cardImage.setImageBitmap(task.listener.owner.avatarBitmap);
        task.listener.owner.bgView.setBackgroundResource(R.drawable.logincover);
        task.listener.owner.stopBubbles();
    }
}

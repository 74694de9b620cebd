/*
 * TimerTask that sends message 1 to the reset password page's countdownHandler each time the timer
 * runs it.
 */
package net.norlalin.keiko.page;

import java.util.TimerTask;

/**
 * Runs on the timer thread once a second and hands each tick to the handler.
 */
class ResetPasswordCountdownTask extends TimerTask {
    final ResetPasswordPage page;
    ResetPasswordCountdownTask(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void run() {
        // Message 1 is the only value ResetPasswordCountdownHandler reacts to.
        page.countdownHandler.sendEmptyMessage(1);
    }
}

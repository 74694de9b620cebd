/*
 * Handler on the reset password page that turns message 1 into a ProfileRefreshTask, built with
 * this handler and run on the UI thread.
 */
package net.norlalin.keiko.page;

import android.os.Handler;
import android.os.Message;

/**
 * Receives countdown ticks from the timer thread.
 */
class ResetPasswordCountdownHandler extends Handler {
    final ResetPasswordPage page;
    ResetPasswordCountdownHandler(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void handleMessage(Message msg) {
        // Every other message is ignored; the tick work is posted to the UI thread.
        if(msg.what == 1){
            // A new task object is created for every tick.
            page.app.activity.runOnUiThread(new ProfileRefreshTask(this));
        }
    }
}

/*
 * Moves countdown ticks from the timer thread onto the UI thread.
 */
package net.norlalin.keiko.page;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final BindAccountPage owner;

    CountdownHandler(BindAccountPage owner) {
        this.owner = owner;
    }

    @Override public void handleMessage(Message msg) {
        // Message 1 is the tick that CountdownTask sends; other messages are ignored.
        if (msg.what == 1) {
            this.owner.app.activity.runOnUiThread(new CountdownTick(this));
        }

    }

}

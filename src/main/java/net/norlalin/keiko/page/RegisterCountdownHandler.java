/*
 * Handler that receives message 1 and then posts itself as a Runnable to the UI thread, where run
 * calls tickRegisterCountdown on the login page.
 */
package net.norlalin.keiko.page;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the registration countdown ticks of RegisterCountdownTask on to the UI thread.
 */
class RegisterCountdownHandler extends Handler implements Runnable {
	final LoginPage page;
	
	RegisterCountdownHandler(LoginPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
        // Only message 1 is handled, and the tick is handed on to the UI thread.
        if (msg.what == 1) {
            page.app.activity.runOnUiThread(this);
        }
    }

	@Override
	public void run() {
		page.tickRegisterCountdown();
	}
}

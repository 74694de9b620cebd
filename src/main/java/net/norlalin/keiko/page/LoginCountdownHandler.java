/*
 * Handler that turns login countdown tick messages into CountdownUiUpdate runs.
 */
package net.norlalin.keiko.page;

import android.os.Handler;
import android.os.Message;

class LoginCountdownHandler extends Handler {
	final LoginPage page;
	
	LoginCountdownHandler(LoginPage page) {
		// The no-argument Handler constructor binds to the looper of the thread that creates it.
		super();
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
        // Only message 1 is handled, and the tick is handed on to the UI thread.
        if (msg.what == 1) {
            page.app.activity.runOnUiThread(new CountdownUiUpdate(this));
        }
    }
}

/*
 * TimerTask that sends message 1 to the login page's uiUpdateHandler each time it runs.
 */
package net.norlalin.keiko.page;

import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {
	final LoginPage page;
	
	RegisterCountdownTask(LoginPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void run() {
        // Timer threads must not touch views, so each tick is forwarded as message 1.
        page.uiUpdateHandler.sendEmptyMessage(1);
    }
}

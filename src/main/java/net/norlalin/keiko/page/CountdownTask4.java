package net.norlalin.keiko.page;

import java.util.TimerTask;

class CountdownTask4 extends TimerTask {
	final LoginPage page;
	
	CountdownTask4(LoginPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void run() {
        // Timer threads must not touch views, so each tick is forwarded as message 1.
        page.uiUpdateHandler.sendEmptyMessage(1);
    }
}

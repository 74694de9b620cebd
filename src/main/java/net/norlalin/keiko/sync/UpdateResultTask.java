/*
 * Runs on the UI thread and passes the stored code and data to the update thread's callback.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class UpdateResultTask extends TaggedRunnable {
	final UpdateCheckThread thread;
	
	UpdateResultTask(UpdateCheckThread uct, int w, Object o) {
		super(w, o);
		thread = uct;
	}
	
	public void run() {
		thread.callback.onEventWithData(code, data);
	}
	
}

/*
 * Runs on the UI thread and hands the code and data it was built with to the owning reader's
 * listener.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class ActivityFileReadResultTask extends TaggedRunnable {
	final ActivityFileReadThread thread;
	
	ActivityFileReadResultTask(ActivityFileReadThread frt, int w, Object o) {
		super(w, o);
		thread = frt;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}
	
}

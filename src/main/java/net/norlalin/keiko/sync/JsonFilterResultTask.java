/*
 * Hands the stored code and filtered list to the filter thread's listener when executed on the UI
 * thread.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class JsonFilterResultTask extends TaggedRunnable {
	final JsonFilterThread thread;
	
	JsonFilterResultTask(JsonFilterThread jft, int w, Object o) {
		super(w, o);
		thread = jft;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}

}

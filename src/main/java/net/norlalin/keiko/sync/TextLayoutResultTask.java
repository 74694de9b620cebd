/*
 * On the UI thread, passes the stored code and payload to the layout thread's listener.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class TextLayoutResultTask extends TaggedRunnable {
	final TextLayoutThread thread;
	
	TextLayoutResultTask(TextLayoutThread tlt, int w, Object o) {
		super(w, o);
		thread = tlt;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}

}

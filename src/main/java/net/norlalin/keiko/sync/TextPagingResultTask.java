/*
 * Executed on the UI thread, it forwards its code and data to the paging thread's listener.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class TextPagingResultTask extends TaggedRunnable {
	final TextPagingThread thread;
	
	TextPagingResultTask(TextPagingThread tlt, int w, Object o) {
		super(w, o);
		thread = tlt;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}

}

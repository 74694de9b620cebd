/*
 * Delivers the stored code and data to the move thread's listener once the UI thread runs it.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class FileMoveResultTask extends TaggedRunnable {
	final FileMoveThread thread;
	
	FileMoveResultTask(FileMoveThread fmt, int w, Object o) {
		super(w, o);
		thread = fmt;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}
	
}

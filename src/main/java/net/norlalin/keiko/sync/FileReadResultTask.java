/*
 * Called on the UI thread, it passes the stored code and data to the file reader's listener.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class FileReadResultTask extends TaggedRunnable {
	final FileReadThread thread;
	
	FileReadResultTask(FileReadThread frt, int w, Object o) {
		super(w, o);
		thread = frt;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}
	
}

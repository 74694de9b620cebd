/*
 * Forwards its stored code and data to the delete thread's listener when run on the UI thread.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class FileDeleteResultTask extends TaggedRunnable {
	final FileDeleteThread thread;
	
	FileDeleteResultTask(FileDeleteThread fdt, int w, Object o) {
		super(w, o);
		thread = fdt;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}

}

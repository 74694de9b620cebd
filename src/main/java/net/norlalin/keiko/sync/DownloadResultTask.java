/*
 * On the UI thread, forwards the code and data set in the constructor to the download thread's
 * listener.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.lib.TaggedRunnable;

class DownloadResultTask extends TaggedRunnable {
	final DownloadThread thread;
	
	DownloadResultTask(DownloadThread dt, int w, Object o) {
		super(w, o);
		thread = dt;
	}
	
	public void run() {
		thread.listener.onEventWithData(code, data);
	}

}

/*
 * Writes the given definition text to index_def_v3 in bootstrap's data directory on a background
 * thread, and posts no result to anyone.
 */
package net.norlalin.keiko.sync;

import java.io.File;

import net.norlalin.keiko.AppController;

public class IndexWriteThread extends Thread {
	public AppController app = AppController.getInstance();
	
	private String def;
	
	public IndexWriteThread(String in_def) {
		this.def = in_def;
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		File file = new File(app.bootstrap.getDataDir() + "/index_def_v3");
		app.bootstrap.writeText(file, this.def);
	}
	
	public void cancel() {
		this.interrupt();
	}
}

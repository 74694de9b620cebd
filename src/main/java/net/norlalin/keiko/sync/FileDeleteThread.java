/*
 * Deletes a list of path strings on a background thread, then posts code 1 on app.activity's UI
 * thread. Missing paths are skipped and delete results are ignored, so code 1 does not mean every
 * file is gone.
 */
package net.norlalin.keiko.sync;

import java.io.File;
import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.EventSink;

public class FileDeleteThread extends Thread {
	private ArrayList paths;
	
	public AppController app = AppController.getInstance();
	
	EventSink listener;
	
	public FileDeleteThread(ArrayList in_p, EventSink in_l) {
		this.paths = in_p;
		this.listener = in_l;
	}
	
	@Override
	public void run() {
		// cancel only sets this flag, so it stops the work only when it is called before run
		// begins.
		if(this.isInterrupted()) return;
		
		int size = this.paths.size();
		
		for(int i=0; i<size; i++) {
			// Every element of the list must be a String for this cast.
			String obj = (String) this.paths.get(i);
			
			File file = new File(obj);
			
			// 检查文件是否存在。
			if(file.exists()) {
				try {
					file.delete();
				} catch(Exception e) {
					
				}
			}
		}
		
		sendResult(1);
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	public void sendResult(int what) {
		this.sendResult(what, null);
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new FileDeleteResultTask(this, what, obj));
	}
}

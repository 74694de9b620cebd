/*
 * Moves the contents of a source directory into a destination directory on a background thread,
 * then posts code 1 on app.activity's UI thread. run renames each top-level file into the
 * destination and passes each subdirectory to moveDirectory. moveDirectory recreates it under the
 * destination, recurses, and deletes the emptied source. Rename results are not checked, and the
 * source directory itself stays.
 */
package net.norlalin.keiko.sync;

import java.io.File;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.EventSink;

public class FileMoveThread extends Thread {
	private File src, dest;
	
	private String dstr;
	
	public AppController app = AppController.getInstance();
	
	EventSink listener;
	
	public FileMoveThread(File in_s, File in_d, EventSink in_l) {
		this.src = in_s;
		this.dest = in_d;
		// The trailing slash lets child names be appended directly: /sd/new plus a.txt gives
		// /sd/new/a.txt.
		this.dstr = this.dest.getAbsolutePath() + "/";
		this.listener = in_l;
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		File[] fl = this.src.listFiles();
		if(fl == null || fl.length == 0) {
			this.sendResult(1);
			return;
		}
		
		for(File file : fl) {
			if(file.isFile()) {
				// 直接移动文件。
				file.renameTo(new File(this.dstr + file.getName()));
			} else if(file.isDirectory()) {
				// 递归处理。
				this.moveDirectory(file, this.dstr);
			}
		}
		
		this.sendResult(1);
	}
	
	/**
	 * 将文件夹移动到目标路径下，然后删除原文件夹。
	 * @param dir
	 * @param phr
	 */
	private void moveDirectory(File dir, String phr) {
		// mkdirs also creates missing parents, so the destination tree is built as the recursion
		// descends.
		File file;
		File[] fl = dir.listFiles();
		
		// 首先创建文件夹。
		file = new File(phr + dir.getName());
		if(!file.exists()) {
			file.mkdirs();
		}
		
		// 如果文件夹下没有文件，直接删除文件夹并退出。
		if(fl == null || fl.length == 0) {
			try {
				dir.delete();
			} catch(Exception e) {
				
			}
			return;
		}
		
		for(File fd : fl) {
			if(fd.isFile()) {
				// 直接移动文件。
				fd.renameTo(new File(phr + dir.getName() + "/" + fd.getName()));
			} else if(fd.isDirectory()) {
				// 递归处理。
				this.moveDirectory(fd, phr + dir.getName() + "/");
			}
		}
		
		try {
			// File.delete removes only an empty directory, so a source directory remains if any
			// child failed to move.
			dir.delete();
		} catch(Exception e) {
			
		}
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	public void sendResult(int what) {
		this.sendResult(what, null);
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new FileMoveResultTask(this, what, obj));
	}
}

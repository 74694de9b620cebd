/*
 * Reads a text file into one string on a background thread and posts it with code 1 on
 * app.activity's UI thread. A file that cannot be opened or read gives an empty string, which
 * looks the same as an empty file. cancel sets the interrupt flag, which run checks only before
 * reading.
 */
package net.norlalin.keiko.sync;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.EventSink;

public class FileReadThread extends Thread {
	private File file;
	private boolean wnl; // Whether a newline is appended after each line.
	
	public AppController app = AppController.getInstance();
	
	EventSink listener;
	
	public FileReadThread(File in_f, boolean in_w, EventSink in_l) {
		this.file = in_f;
		this.listener = in_l;
		this.wnl = in_w;
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		String result = readFile(this.file, this.wnl);
		sendResult(1, result);
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	/**
	 * readLine drops line endings: for a file "a\r\nb", w false gives "ab" and w true gives
	 * "a\nb\n", with a newline after the last line too. Bytes are decoded with the platform
	 * default charset.
	 */
	private String readFile(File f, boolean w) {
		try {
			// 创建输入流对象。
		    InputStream instream = new FileInputStream(f);
		    if(instream != null) {
		    	// Prepare the two for reading
		        InputStreamReader inputreader = new InputStreamReader(instream);
		        BufferedReader buffreader = new BufferedReader(inputreader);
		        
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		 
		        // 分行读取。
		        while((line = buffreader.readLine()) != null) {
		            sb.append(line);
		            if(w) {
		            	// Force adding new line.
		            	sb.append("\n");
		            }
		        }
		        instream.close();
		        inputreader.close();
		 
		        return sb.toString();
		    }
		} catch(Exception e) {
			
		}
		return "";
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new FileReadResultTask(this, what, obj));
	}
}

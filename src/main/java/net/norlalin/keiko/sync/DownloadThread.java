/*
 * Downloads a URL into an update APK file supplied by bootstrap and reports to an EventSink on
 * app.activity's UI thread. run posts 9 with the total size, 8 with the running byte count after
 * each chunk, and 1 at the end. The total and progress events are skipped when resumePosition is
 * nonzero. A bad URL posts -2 from the constructor, a connect, read or write failure posts -2 from
 * run, and each failed close posts -3.
 */
package net.norlalin.keiko.sync;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.EventSink;

public class DownloadThread extends Thread {
	private URL url;
	private File file;
	private BufferedInputStream input;
	private BufferedOutputStream output;
	private InputStream stream;
	private FileOutputStream fileout;
	private URLConnection connection;
	
	/*** The build being downloaded by a silent update; 0 for a download the user started. ***/
	private long resumePosition = 0;
	
	private int lastReceived = 0;
	private int received = 0;
	private int property = 0;
	
	public AppController app = AppController.getInstance();
	
	EventSink listener;
	
	/**
	 * Plain download into getUpdateApkFile, with total and progress events.
	 */
	public DownloadThread(String url, EventSink cb) {
		this.listener = cb;
		
		// 初始化下载目标文件。
		this.file = this.app.bootstrap.getUpdateApkFile();
		
		try {
			// 先解析 URL。
			this.url = new URL(url);
		} catch(Exception e) {
			// URL 解析错误。
			this.sendResult(-2);
			this.cancel();
		}
	}
	
	/** The third argument is the build of the APK; it becomes app.lastCheckedBuild once done. **/
	public DownloadThread(String url, EventSink cb, long seek) {
		this.listener = cb;
		// The value only switches off events 9 and 8 and is copied to app.lastCheckedBuild on
		// success; run never seeks with it.
		this.resumePosition = seek;
		
		// 初始化下载目标文件。
		this.file = this.app.bootstrap.getUpdateSmallApkFile();
		
		try {
			// 先解析 URL。
			this.url = new URL(url);
		} catch(Exception e) {
			// URL 解析错误。
			this.sendResult(-2);
			this.cancel();
		}
	}

	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		try {
			connection = url.openConnection();
			connection.setAllowUserInteraction(true);
			received = 0;
			this.lastReceived = 0;
			// getContentLength returns -1 when the server sends no length, so the reported total
			// is at least 1: -1 gives 1, 2048 gives 2048.
			property = Math.max(1, connection.getContentLength());
			if(this.resumePosition == 0) {
				// 只有没接续时才通告下载总量！
				sendResult(9, property);
			}
			
			// 每次读取 1 MiB。
			int read = 0; int bufferSize = 1024 * 1024;
			byte[] buffer = new byte[bufferSize];
			this.stream = connection.getInputStream();
			this.input = new BufferedInputStream(this.stream);
			// FileOutputStream truncates the target, so each run writes the file from its first
			// byte.
			this.fileout = new FileOutputStream(this.file);
			this.output = new BufferedOutputStream(this.fileout);
			
			while(true) {
				read = input.read(buffer, 0, bufferSize);
				// Both buffers are flushed before success is announced, so the file is complete by
				// the time listeners see code 1.
				if(read == -1) {
					this.fileout.flush();
					this.output.flush();
					// An interrupt here posts no result and leaves lastCheckedBuild unchanged.
					if(this.isInterrupted()) return;
					// 改变下载状态。
					this.app.lastCheckedBuild = resumePosition;
					sendResult(1);
					break;
				}
				if(this.isInterrupted()) return;
				output.write(buffer, 0, read);
				// Example: reads of 1048576, 1048576 and 200000 bytes post 8 with 1048576, 2097152
				// and 2297152.
				received += read;
				if(this.isInterrupted()) return;
				// 缓存下载点位。
				if(received != lastReceived) {
					// 如果是按照下载点位接续下载时，没必要通告下载进度！
					if(this.resumePosition == 0) {
						sendResult(8, received);
					}
					lastReceived = received;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(-2);
			return;
		} finally {
			if (this.stream != null) {
                try {
                    this.stream.close();
                } catch(IOException e) {
                    sendResult(-3);
                }
	        }
	        if (this.input != null) {
	            try {
	                this.input.close();
	            } catch(IOException e) {
	            	sendResult(-3);
	            }
	        }
	        if (this.fileout != null) {
	            try {
	            	this.fileout.close();
	            } catch(IOException e) {
	            	sendResult(-3);
	            }
	        }
	        if (this.output != null) {
	            try {
	                this.output.close();
	            } catch(IOException e) {
	            	sendResult(-3);
	            }
	        }
		}
	}
	
	public void sendResult(int what) {
		this.sendResult(what, null);
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new DownloadResultTask(this, what, obj));
	}
	
	/**
	 * Closes the handles from the calling thread, ignoring any exception, then sets the interrupt
	 * flag that run checks between reads and writes.
	 */
	public void cancel() {
		try {
			// 强制关闭资源句柄。
			this.stream.close();
			this.input.close();
			this.fileout.close();
			this.output.close();
		} catch (Exception e) {
			
		}
		this.interrupt();
	}
}

/*
 * Fetches the user agreement on a background thread through ApiClient, handing the response to a
 * ConfigCallback built with this thread. If the request call throws, code -1 is posted on
 * app.activity's UI thread through a DispatchRunnable, and the thread sets its own interrupt flag.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.JsonResponseHandler;

public class AgreementThread extends Thread {
	private JsonResponseHandler listener;
	public AppController app = AppController.getInstance();
	public ApiClient api = new ApiClient();
	
	EventSink callback;
	
	public AgreementThread(EventSink cb) {
		listener = new ConfigCallback(this);
		callback = cb;
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		try {
			// 获取用户协议。
			api.requestByName("agreement", "", listener);
		} catch(Exception e) {
			// 获取失败。
			sendResult(-1);
			this.cancel();
		}
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	public void sendResult(int what) {
		this.sendResult(what, null);
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new DispatchRunnable(this, what, obj));
	}
}

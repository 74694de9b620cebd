/*
 * Asks the update API whether a newer build exists, on a background thread, sending the current
 * build and channel. UpdateResponseListener turns the reply into codes that are posted to callback
 * on app.activity's UI thread through UpdateResultTask. A request that throws posts -1.
 */
package net.norlalin.keiko.sync;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.JsonResponseHandler;

public class UpdateCheckThread extends Thread {
	private JsonResponseHandler listener;
	public AppController app = AppController.getInstance();
	public ApiClient apiClient = new ApiClient();
	
	EventSink callback;
	
	public UpdateCheckThread(EventSink cb) {
		listener = new UpdateResponseListener(this);
		listener.setContext(app.activity);

		callback = cb;
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		// Body example: versionCode 42 with channel main gives {"build":42,"channel":"main"}.
		try {
			// 获取更新信息。
			apiClient.requestByName("update", "{\"build\":" + app.settings.versionCode + ",\"channel\":\"" + app.settings.channel + "\"}", listener);
		} catch(Exception e) {
			// 检查更新失败。
			sendResult(-1, null);
			this.cancel();
		}
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new UpdateResultTask(this, what, obj));
	}
}

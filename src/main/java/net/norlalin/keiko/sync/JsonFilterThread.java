/*
 * Filters a list of JSONObjects on a background thread with a case-sensitive substring match and
 * posts the matches with code 1 on app.activity's UI thread.
 */
package net.norlalin.keiko.sync;

import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.EventSink;

import org.json.JSONObject;

public class JsonFilterThread extends Thread {
	private ArrayList items;
	private String keyword;
	
	public AppController app = AppController.getInstance();
	
	EventSink listener;
	
	public JsonFilterThread(ArrayList in_i, String in_k, EventSink in_l) {
		this.items = in_i;
		this.keyword = in_k;
		this.listener = in_l;
	}
	
	@Override
	public void run() {
		if(this.isInterrupted()) return;
		
		String str;
		ArrayList output = new ArrayList();
		int size = this.items.size();
		
		for(int i=0; i<size; i++) {
			try {
				JSONObject obj = (JSONObject)this.items.get(i);
				// 获取三个关键词的拼接。
				str = obj.getString("name") + obj.getString("author") + obj.getString("artist");
				if(str.contains(this.keyword)) {
					output.add(obj);
				}
			} catch(Exception e) {
				break;
			}
		}
		
		this.sendResult(1, output);
	}
	
	public void cancel() {
		this.interrupt();
	}
	
	public void sendResult(int what, Object obj) {
		this.app.activity.runOnUiThread(new JsonFilterResultTask(this, what, obj));
	}
}

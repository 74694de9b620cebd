/*
 * Receives progress from the ping test thread that DebugInfoPage starts. Event 2 carries the
 * number of hosts done and updates the progress line. Event 1 carries the results map, stores it
 * in page.pingResults and moves on to collectDeviceInfo. Other events are ignored.
 */
package net.norlalin.keiko.page;

import java.util.LinkedHashMap;

import net.norlalin.keiko.lib.EventSink;

class DebugInfoCallback extends EventSink {
	
	final DebugInfoPage page;
	
	DebugInfoCallback(DebugInfoPage p) {
		
		page = p;
		
	}
	
	
	@Override
	public void onEventWithData(int event, Object data) {
		
		// pingResults must be set before collectDeviceInfo runs, because buildDebugText walks it.
		if (event == 1) {		// DONE
			
			/* get results */
			@SuppressWarnings("unchecked")
			LinkedHashMap<String, String> pingResults = (LinkedHashMap<String, String>)data;
			page.pingResults = pingResults;
			
			/* next step */
			page.collectDeviceInfo();
			
		}
		else if (event == 2) {		// PROCESS
			
			/* refresh progress */
			page.debugInfoView.setText("正在准备调试信息 ... " + data + " / " + page.hosts.size());
			
		}
		
	}
	
}

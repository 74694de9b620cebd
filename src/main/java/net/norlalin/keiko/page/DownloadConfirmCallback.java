package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.EventSink;

class DownloadConfirmCallback extends EventSink {
	
	final DownloadPage page;
	
	DownloadConfirmCallback(DownloadPage p) {
		
		page = p;
		
	}
	
	
	@Override
	public void onEventWithData(int event, Object data) {
		
		// Only event 1 acts. It rewrites the download index, hides the hint and rebuilds the grid.
		if (event == 1) {
			
			page.app.settings.downloads.refreshIndex();
			page.hintText.setVisibility(View.GONE);
			
			page.refreshLayout.setRefreshing(true);
			page.refreshList();
		}
		
	}
	
}

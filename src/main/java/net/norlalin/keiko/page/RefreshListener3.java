package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A swipe runs a full rebuild. refreshList turns the spinner off when done.
 */
class RefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {
	
	final DownloadPage page;
	
	RefreshListener3(DownloadPage p) {
		
		page = p;
		
	}
	
	
	 @Override
	 public void onRefresh() {
		 
		 page.refreshList();
	 }
	 
}

/*
 * Swipe-to-refresh listener that rebuilds the DownloadPage list through refreshList.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A swipe runs a full rebuild. refreshList turns the spinner off when done.
 */
class DownloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Download page set in the constructor and reused for every swipe.
	 */
	final DownloadPage page;
	
	DownloadRefreshListener(DownloadPage p) {
		
		page = p;
		
	}
	
	
	 @Override
	 public void onRefresh() {
		 
		 page.refreshList();
	 }
	 
}

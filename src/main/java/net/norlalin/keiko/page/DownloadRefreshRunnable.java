/*
 * Runnable that calls refreshList on its DownloadPage each time it runs.
 */
package net.norlalin.keiko.page;

/**
 * Posted from trackPageStart, so the rebuild runs later on the UI thread queue.
 */
class DownloadRefreshRunnable implements Runnable {
	
	final DownloadPage page;
	
	DownloadRefreshRunnable(DownloadPage p) {
		
		page = p;
	}
	
	
	@Override
	public void run() {
		
		page.refreshList();
	}
	
}

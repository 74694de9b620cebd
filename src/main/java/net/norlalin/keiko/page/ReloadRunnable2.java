package net.norlalin.keiko.page;

/**
 * Posted from trackPageStart, so the rebuild runs later on the UI thread queue.
 */
class ReloadRunnable2 implements Runnable {
	
	final DownloadPage page;
	
	ReloadRunnable2(DownloadPage p) {
		
		page = p;
	}
	
	
	@Override
	public void run() {
		
		page.refreshList();
	}
	
}

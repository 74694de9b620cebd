/*
 * Posted by DownloadPage.onCovered to rebuild the download grid later, through root's message
 * queue.
 */
package net.norlalin.keiko.page;

class DelayedReloadRunnable implements Runnable {
	
	final DownloadPage page;
	
	DelayedReloadRunnable(DownloadPage p) {
		
		page = p;
	}
	
	
	@Override
	public void run() {
		
		page.refreshList();
	}
	
}

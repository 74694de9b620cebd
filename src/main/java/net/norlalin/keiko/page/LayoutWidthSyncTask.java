/*
 * Runnable that sets the header view's width to the width of the tab strip's first child, then
 * reapplies the header's layout params so the new width takes effect.
 */
package net.norlalin.keiko.page;

class LayoutWidthSyncTask implements Runnable {
	final ArticleListPage host;
	
	LayoutWidthSyncTask(ArticleListPage host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		host.headerParams.width = host.tabStrip.getChildAt(0).getWidth();
		host.headerView.setLayoutParams(host.headerParams);
	}
}

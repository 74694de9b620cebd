/*
 * Swipe-to-refresh listener that asks the article list page to reload its current content through
 * refreshCurrent.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final ArticleListPage host;
	
	PullRefreshListener(ArticleListPage host) {
		this.host = host;
	}
	
	@Override
	public void onRefresh() {
		host.refreshCurrent();
	}
}

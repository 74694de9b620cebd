/*
 * Connects the search page's SwipeRefreshLayout to BookSearchPage. The spinner is stopped
 * elsewhere, for example by SearchPageLoadCallback on failure.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BookSearchPage owner;
    SearchRefreshListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list through reloadList.
        owner.reloadList();
    }
}

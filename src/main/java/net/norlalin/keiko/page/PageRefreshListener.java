/*
 * Connects the swipe-to-refresh gesture to FavoritePage.loadFromServer, which syncs when a user id
 * is set and otherwise reloads local records.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class PageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FavoritePage p;

    PageRefreshListener(FavoritePage p) {
        this.p = p;
    }

    @Override
    public void onRefresh() {
        // load books from server
        p.loadFromServer();
    }
}

/*
 * Forwards a pull-to-refresh gesture on the first notice list to NoticePage, which reloads that
 * tab from page 1.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class FirstRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NoticePage page;

    FirstRefreshListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.startRefresh(0);
    }
}

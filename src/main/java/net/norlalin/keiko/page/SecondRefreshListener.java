/*
 * Forwards a pull-to-refresh gesture on the second notice list to NoticePage, which reloads that
 * tab from page 1.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class SecondRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NoticePage page;

    SecondRefreshListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.startRefresh(1);
    }
}

/*
 * Forwards a swipe-to-refresh gesture on its tab to owner.refreshTab(1), so the reload logic lives
 * in the owner.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class SecondTabRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final CommentNoticePage owner;
    SecondTabRefreshListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onRefresh()
    {
        owner.refreshTab(1);
    }
}

/*
 * Forwards a swipe-to-refresh gesture to owner.refreshTab(0), so the reload logic lives in the
 * owner.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class FirstTabRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final CommentNoticePage owner;
    FirstTabRefreshListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onRefresh()
    {
        owner.refreshTab(0);
    }
}

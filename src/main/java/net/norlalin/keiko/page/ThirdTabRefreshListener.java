/*
 * Forwards a swipe-to-refresh gesture on its tab to owner.refreshTab(2), so the reload logic lives
 * in the owner.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class ThirdTabRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final CommentNoticePage owner;
    ThirdTabRefreshListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void onRefresh()
    {
        owner.refreshTab(2);
    }
}

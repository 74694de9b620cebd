package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    final CommentFragment owner;

    RefreshListener2(CommentFragment owner) {
        this.owner = owner;
    }

    /**
     * Swipe-to-refresh is handled entirely by owner.detach().
     */
    @Override
    public void onRefresh() {
        owner.detach();
    }
}

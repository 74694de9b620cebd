/*
 * Swipe-to-refresh listener for CommentFragment's comment list.
 */
package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Fragment whose reload() runs on each swipe; it is set once and never changes.
     */
    final CommentFragment owner;

    CommentRefreshListener(CommentFragment owner) {
        this.owner = owner;
    }

    /**
     * Swipe-to-refresh is handled entirely by owner.reload().
     */
    @Override
    public void onRefresh() {
        owner.reload();
    }
}

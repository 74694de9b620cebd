/*
 * Requests the next reply page, loadNextPage(1), when the reply scroll view nears the bottom of
 * replyList.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class FirstTabScrollListener implements BoundsListener {
    final CommentNoticePage owner;
    /**
     * Working values overwritten on each bounds change; nothing else in this class reads them.
     */
    private int scrollOffset;
    private int contentHeight;
    private int viewportHeight;

    FirstTabScrollListener(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onBoundsChanged(int width, int height, int oldWidth, int oldHeight) {
        // Returns early while replyLoading or replyEnded is set, so repeated bounds changes don't
        // start overlapping loads.
        if (owner.replyLoading || owner.replyEnded) {
            return;
        }

        scrollOffset = owner.replyScroll.getScrollY();
        viewportHeight = owner.replyScroll.getHeight();
        contentHeight = owner.replyList.getMeasuredHeight();

        // The prefetch margin is 30% of screen height. With scroll 1000, viewport 800, screen 2000
        // and content 2300: 1000 + 800 + 600 = 2400 ≥ 2300, so the next page loads.
        if (scrollOffset + viewportHeight + 0.3f * owner.app.displayMetrics.heightPixels >= contentHeight) {
            owner.loadNextPage(1);
        }
    }
}

/*
 * Requests the next notice page, loadNextPage(2), when the notice scroll view nears the bottom of
 * noticeList.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class SecondTabScrollListener implements BoundsListener {
    final CommentNoticePage owner;
    /**
     * Working values overwritten on each bounds change; nothing else in this class reads them.
     */
    private int scrollOffset;
    private int contentHeight;
    private int viewportHeight;

    SecondTabScrollListener(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onBoundsChanged(int width, int height, int oldWidth, int oldHeight) {
        // Returns early while noticeLoading or noticeEnded is set, so repeated bounds changes
        // don't start overlapping loads.
        if (owner.noticeLoading || owner.noticeEnded) {
            return;
        }

        scrollOffset = owner.noticeScroll.getScrollY();
        viewportHeight = owner.noticeScroll.getHeight();
        contentHeight = owner.noticeList.getMeasuredHeight();

        // Uses the same 30% screen margin as the reply tab: scroll 500, viewport 900, screen 1800
        // and content 2000 give 500 + 900 + 540 = 1940 < 2000, so nothing loads yet.
        if (scrollOffset + viewportHeight + 0.3f * owner.app.displayMetrics.heightPixels >= contentHeight) {
            owner.loadNextPage(2);
        }
    }
}

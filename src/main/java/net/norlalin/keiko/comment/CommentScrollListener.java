/*
 * Watches the bounds of the comment scroll view. It starts the panel's show animation once the top
 * passes 5, and loads the next page when the visible bottom comes within 30% of the screen height
 * of the list's end.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.BoundsListener;

class CommentScrollListener implements BoundsListener {
    final CommentList panel;
    CommentScrollListener(CommentList panel) {
        this.panel = panel;
    }
    // 用于滚动时触发加载未加载的下一页
    private int scrollY, viewHeight, measuredHeight;

    /**
     * 在滚动过程中如果接近底部将自动加载
     */
    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {

        if (!panel.loaded && top > 5) {
            panel.loaded = true;
            panel.showAnimator.start();
        }

        // No request is made while a page is loading or after the last page.
        if (panel.loading || panel.reachedEnd) return;

        scrollY = panel.scrollView.getScrollY();
        viewHeight = panel.scrollView.getHeight();

        measuredHeight = panel.listLayout.getMeasuredHeight();

        // For a 2000-px screen, loading starts once scrollY plus the view height reaches the list
        // height minus 600.
        if (scrollY + viewHeight + panel.app.displayMetrics.heightPixels * 0.3f >= measuredHeight) {
            panel.loadNextPage();
        }
    }
}

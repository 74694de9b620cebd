/*
 * Watches scrolling of the first notice list and asks NoticePage for the next page once the
 * visible area nears the end of the list.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class FirstScrollListener implements BoundsListener {
    final NoticePage page;
    private int scrollY, scrollViewHeight, listHeight;

    FirstScrollListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        if (page.firstLoading) {
            return;
        }
        // firstLoadingMore is set once the last page has been shown, so scrolling never asks for
        // more until a refresh clears it.
        if (page.firstLoadingMore) {
            return;
        }
        //计算当前滚动距离
        scrollY = page.firstScrollView.getScrollY();
        //计算滚动视图高度
        scrollViewHeight = page.firstScrollView.getHeight();
        //内容高度
        listHeight = page.firstListContainer.getMeasuredHeight();
        //尝试加载更多内容
        if (scrollY + scrollViewHeight + page.app.displayMetrics.heightPixels * 0.3f >= listHeight) {
            // Reached when the list end is within 30% of a screen height, e.g. scrollY 1000 + view
            // height 1500 + 0.3 × 1920 = 3076 ≥ list height 3000.
            page.loadMore(0);
        }
    }
}

/*
 * Watches scrolling of the second notice list and asks NoticePage for its next page once the
 * visible area nears the end of the list.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class SecondScrollListener implements BoundsListener {
    final NoticePage page;
    private int scrollY, scrollViewHeight, listHeight;

    SecondScrollListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        if (page.secondLoading) {
            return;
        }
        // secondLoadingMore is set once the last page has been shown, so scrolling never asks for
        // more until a refresh clears it.
        if (page.secondLoadingMore) {
            return;
        }
        //计算当前滚动距离
        scrollY = page.secondScrollView.getScrollY();
        //计算滚动视图高度
        scrollViewHeight = page.secondScrollView.getHeight();
        //内容高度
        listHeight = page.secondListContainer.getMeasuredHeight();
        //尝试加载更多内容
        if (scrollY + scrollViewHeight + page.app.displayMetrics.heightPixels * 0.3f >= listHeight) {
            // Reached when the list end is within 30% of a screen height, e.g. scrollY 1000 + view
            // height 1500 + 0.3 × 1920 = 3076 ≥ list height 3000.
            page.loadMore(1);
        }
    }
}

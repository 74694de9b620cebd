/*
 * Watches scroll changes and asks the page for its next batch once the bottom of the visible area
 * comes within 0.3 screen heights of the list's end. The page's loading and ended flags cut it
 * short, so no extra requests start.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class ScrollWatcher implements BoundsListener {
    private int scrollY;
    private int viewHeight;
    private int contentHeight;
    final RewardUsersPage page;

    ScrollWatcher(RewardUsersPage page) {
        this.page = page;
    }

    @Override
    public void onBoundsChanged(int x, int y, int oldX, int oldY) {
        if (page.loading || page.ended) {
            return;
        }
        // Y 轴偏移量
        scrollY = page.scrollView.getScrollY();
        // 窗口高度
        viewHeight = page.scrollView.getHeight();
        // 内容高度
        contentHeight = page.listContainer.getMeasuredHeight();
        // 加载到了接近末尾的地方？留一些余量
        // viewHeight + scrollY == contentHeight 简单来说就是算 scrollView 底部的 Y 轴坐标和 scrollView 内容高度减去一屏的高度（保险一点加了 0.3 倍屏幕高）
        if (viewHeight + scrollY + page.app.displayMetrics.heightPixels * 0.3F >= contentHeight) {
            // 加载下一页
            page.loadNextPage();
        }
    }
}

/*
 * Starts loading the next page when the scroll view nears the bottom of the content. Bounds
 * changes are ignored while a load is running or once the end is reached. The content height comes
 * from bookGrid in view mode 1 and from listLayout otherwise.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class LoadMoreScrollListener implements BoundsListener {
    final BookSearchPage owner;
    LoadMoreScrollListener(BookSearchPage o) {this.owner = o;}
    private int scrollY;
    private int viewHeight;
    private int contentHeight;
    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        if (owner.loadingMore || owner.endReached) {
            return;
        }
        scrollY = owner.scrollView.getScrollY();
        viewHeight = owner.scrollView.getHeight();
        if ((owner.viewMode) == (1)) {
            contentHeight = owner.bookGrid.getMeasuredHeight();
        }
        else {
            contentHeight = owner.listLayout.getMeasuredHeight();
        }
        // load the next page when within 30% of the screen height of the end
        if (scrollY + viewHeight + (owner.app.displayMetrics.heightPixels * 0.300000f) >= contentHeight) {
            // For example, scrollY 1200, view height 800 and a 2000-pixel screen give 1200 + 800 +
            // 600 = 2600. Content 2500 tall triggers a load, but content 2700 tall does not.
            owner.loadNextPage();
        }
    }
}

/*
 * Loads the next article page for the pager's current tab when its scroll view nears the bottom,
 * using per-tab arrays held by ArticleListPage and indexed by the current item.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class PagerScrollListener implements BoundsListener {
    final ArticleListPage owner;
    PagerScrollListener(ArticleListPage _owner) {
        owner = _owner;
    }

    private int scrollY, viewHeight, contentHeight;

    @Override
    public void onBoundsChanged(int l, int t, int oldl, int oldt) {
        int id = owner.viewPager.getCurrentItem();
        if (owner.loadings[id] || owner.noMoreFlags[id]) {
            return;
        }
        scrollY = owner.scrollViews[id].getScrollY();
        viewHeight = owner.scrollViews[id].getHeight();
        contentHeight = owner.listContainers[id].getMeasuredHeight();
        // Loads once under 30% of a screen height remains: with scrollY 2000, view height 1600 and
        // a 2000 px screen, any content height up to 4200 triggers it.
        if (scrollY + viewHeight + owner.app.displayMetrics.heightPixels * 0.3f >= contentHeight) {
            owner.loadNextPage(id);
        }
    }
}

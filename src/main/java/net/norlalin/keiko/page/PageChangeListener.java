package net.norlalin.keiko.page;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab indicator and the tab strip in step with the pager.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ArticleListPage owner;
    /**
     * Stays false until the first onPageSelected, so scroll-state changes before any page change
     * leave the tab strip where it is.
     */
    boolean pageSelected;
    int scrollOffset;

    PageChangeListener(ArticleListPage target) {
        this.owner = target;
        this.pageSelected = false;
    }

    @Override
    public void onPageSelected(int position) {
        pageSelected = true;

        // Loads only a page whose list is still empty and not already loading, so swiping back to
        // a filled page does not reload it.
        if( owner.listContainers[position].getChildCount() < 1 && ! owner.loadings[position] ){
            owner.refreshCurrent();
        }

        if( owner.loaders[position] != null ) {
            owner.loaders[position].resume();
        }
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

        // The indicator's left edge slides from the current tab toward the next by the scroll
        // fraction v; e.g. tab x 100, width 80, v 0.5 gives a margin of 140.
        owner.headerParams.setMargins(
                (int)(owner.tabStrip.getChildAt(position).getX() + owner.tabStrip.getChildAt(position).getWidth() * v ),
                0,0,0
        );

        // the last tab has no next tab to blend the width with
        try {
            // Width blends between the two tab widths; e.g. 80 and 120 at v 0.5 gives 100.
            owner.headerParams.width =
                    owner.tabStrip.getChildAt(position).getWidth()
                            + (int)((owner.tabStrip.getChildAt(position + 1).getWidth() - owner.tabStrip.getChildAt(position).getWidth() )* v);
        }catch (Exception ignore){}

        owner.headerView.setLayoutParams(owner.headerParams);
    }

    /**
     * Once scrolling settles after a page change, scrolls the tab strip so the
     * current tab is visible and pauses the loaders of the other pages.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        // State 0 is the pager's idle state; only idle after a selection moves the strip.
        if( i != 0 || !pageSelected ){
            return;
        }

        // Positive when the current tab's right edge, less the strip's scroll position and plus a
        // tabHeight margin, lies past the screen width.
        scrollOffset = owner.tabStrip.getChildAt(owner.viewPager.getCurrentItem()).getRight() - owner.tabScroller.getScrollX() + owner.tabHeight - owner.app.displayMetrics.widthPixels;
        if( scrollOffset > 0 ) {
            owner.tabScroller.scrollBy(scrollOffset, 0);
        }else{
            // Negative when the tab's left edge is left of the strip's scroll position; scrolling
            // by it brings that edge to the visible start.
            scrollOffset = owner.tabStrip.getChildAt(owner.viewPager.getCurrentItem()).getLeft() - owner.tabScroller.getScrollX();
            if( scrollOffset < 0 ){
                owner.tabScroller.scrollBy(scrollOffset, 0);
            }
        }

        for(int j = 0, l = owner.loaders.length; j < l; j++) {
            if( j == owner.viewPager.getCurrentItem() ){
                continue;
            }
            if( owner.loaders[j] != null ) {
                owner.loaders[j].pause();
            }
        }
    }
}

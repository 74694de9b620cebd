/*
 * Pager listener for the home roll that calls updateRollIndicator on each page selection;
 * scrolling and state changes keep the empty defaults.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.ViewPager;

/**
 * Moves the roll indicator and loads the images around the selected roll page.
 */
class RollPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HomePageView page;

    RollPageChangeListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onPageSelected(int position) {
        page.updateRollIndicator();
    }
}

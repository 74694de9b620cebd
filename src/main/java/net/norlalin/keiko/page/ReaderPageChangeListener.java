/*
 * Pager listener of the article page that copies the pager's state onto the page's fields.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.ViewPager;

/**
 * Reader pager: tracks the 1-based current page, refreshes labels and image hints, and saves the
 * position. The scroll state is kept in dragMode (0 = idle) for the tap zones.
 */
class ReaderPageChangeListener implements ViewPager.OnPageChangeListener {
    final ArticlePage page;

    ReaderPageChangeListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager position is 0-based, so position 0 is stored as page 1.
        page.currentPage = position + 1;
        page.updateProgressLabels();
        page.refreshHintsAtPager();
        // This runs after currentPage is updated, so getProgressRatio sees the new page when the
        // progress is saved.
        page.app.settings.favorites.updateProgress(page.bookId, page.chapterId, page.getProgressRatio(), true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The ViewPager scroll state constant is stored as it is, with no mapping.
        page.dragMode = state;
    }
}

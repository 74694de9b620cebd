/*
 * Moves the tab indicator along with the pager's scroll and starts the second tab's first load
 * when its page is selected while empty and idle.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.ViewPager;

class NoticePageChangeListener implements ViewPager.OnPageChangeListener {
    final NoticePage page;

    NoticePageChangeListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //移动选项卡
        page.indicatorParams.setMargins((int) (position * page.tabWidth + page.tabWidth * positionOffset), 0, 0, 0);
        // The left margin is (position + offset) × tabWidth, e.g. position 0, offset 0.5 and
        // tabWidth 255 give 127 px.
        page.indicator.setLayoutParams(page.indicatorParams);
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            // An empty container means the second tab has never been bound.
            if (page.secondListContainer.getChildCount() < 1 && !page.secondLoading) {
                page.loadSecondTab();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

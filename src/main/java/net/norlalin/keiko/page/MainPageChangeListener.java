/*
 * Keeps the tab bar and child pages in step with the pager: on each selection it lights the chosen
 * tab icon, reports the page switch to analytics, runs any refresh deferred by MainPage's pending
 * flags, and tells the search and profile pages when another tab is chosen.
 */
package net.norlalin.keiko.page;

import android.support.v4.view.ViewPager;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import net.norlalin.keiko.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
  final MainPage page;

  MainPageChangeListener(MainPage page) {
    this.page = page;
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  @Override
  public void onPageScrolled(int position, float f, int i2) {
  }

  @Override
  public void onPageSelected(int position) {
    // All four icons are reset first so that only the selected one ends up in its on state.
    this.page.bookshelfIcon.setImageResource(R.drawable.keiko__main_bookshelf_tab_off_img);
    this.page.mainIcon.setImageResource(R.drawable.keiko__main_main_tab_off_img);
    this.page.searchIcon.setImageResource(R.drawable.keiko__main_search_tab_off_img);
    this.page.myIcon.setImageResource(R.drawable.keiko__main_my_tab_off_img);
    // currentIndex still holds the previous tab here, so its page end is reported before the
    // assignment below; moving these calls after it would end the new page instead.
    JAnalyticsInterface.onPageStart(page.app.activity, this.page.pageNames[position]);
    JAnalyticsInterface.onPageEnd(page.app.activity, this.page.pageNames[this.page.currentIndex]);
    this.page.currentIndex = position;
    if (position == 0) {
      this.page.bookshelfIcon.setImageResource(R.drawable.keiko__main_bookshelf_tab_on_img);
      if (page.pendingBookshelfRefresh) {
        this.page.bookshelfPage.onResume();
        this.page.pendingBookshelfRefresh = false;
      }
    } else if (position == 1) {
      this.page.mainIcon.setImageResource(R.drawable.keiko__main_main_tab_on_img);
      if (page.pendingMainRefresh) {
        this.page.homePageView.reload();
        this.page.pendingMainRefresh = false;
      }
    } else if (position == 2) {
      this.page.searchIcon.setImageResource(R.drawable.keiko__main_search_tab_on_img);
      if (page.pendingSearchRefresh) {
        this.page.searchPage.startFlow();
        this.page.pendingSearchRefresh = false;
      }
    } else {
      this.page.myIcon.setImageResource(R.drawable.keiko__main_my_tab_on_img);
      // The profile page is told it is shown on every selection, not only when a refresh was
      // pending.
      this.page.myPage.onShow();
      if (page.pendingMyRefresh) {
        this.page.myPage.refreshData();
        this.page.pendingMyRefresh = false;
      }
    }
    // Selecting any other tab runs the search page's back handling and the profile page's hide
    // handling, even when neither was the previous tab.
    if (position != 2) {
      this.page.searchPage.onBackPressed();
    }
    if (position != 3) {
      this.page.myPage.onHide();
    }
  }
}

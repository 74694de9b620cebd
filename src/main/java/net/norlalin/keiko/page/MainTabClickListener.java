/*
 * Tapping the main tab while it is already selected refreshes the home view; otherwise the pager
 * switches to page 1, without animation if animations are disabled.
 */
package net.norlalin.keiko.page;

import android.view.View;

class MainTabClickListener implements View.OnClickListener {
  final MainPage page;

  MainTabClickListener(MainPage page) {
    this.page = page;
  }

  @Override
  public void onClick(View view) {
    if(this.page.viewPager.getCurrentItem() == 1) {
      this.page.homePageView.refresh();
    } else if (this.page.app.settings.prefs.disableAnimation) {
      this.page.viewPager.setCurrentItem(1, false);
    } else {
      this.page.viewPager.setCurrentItem(1);
    }
  }
}

/*
 * Switches the pager to the search page at index 2, skipping the slide animation when animations
 * are disabled in settings.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SearchTabClickListener implements View.OnClickListener {
  final MainPage page;

  SearchTabClickListener(MainPage page) {
    this.page = page;
  }

  @Override
  public void onClick(View view) {
    if (this.page.app.settings.prefs.disableAnimation) {
      this.page.viewPager.setCurrentItem(2, false);
    } else {
      this.page.viewPager.setCurrentItem(2);
    }
  }
}

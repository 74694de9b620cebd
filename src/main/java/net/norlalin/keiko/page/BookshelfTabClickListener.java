/*
 * Switches the main pager to the bookshelf page at index 0, resuming that page first and skipping
 * the slide animation when animations are turned off in settings.
 */
package net.norlalin.keiko.page;

import android.view.View;

class BookshelfTabClickListener implements View.OnClickListener {
  final MainPage page;

  BookshelfTabClickListener(MainPage page) {
    this.page = page;
  }

  @Override
  public void onClick(View view) {
    this.page.bookshelfPage.onResume();
    if (this.page.app.settings.prefs.disableAnimation) {
      this.page.viewPager.setCurrentItem(0, false);
    } else {
      this.page.viewPager.setCurrentItem(0);
    }
  }
}

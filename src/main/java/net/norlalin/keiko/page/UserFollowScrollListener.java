/*
 * Starts the next page load when the user scrolls near the list's end, ignoring scroll events
 * while a load is pending or the list is finished.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class UserFollowScrollListener implements BoundsListener {
  final UserFollowPage page;
  private int scrollY;
  private int viewHeight;
  private int listHeight;

  UserFollowScrollListener(UserFollowPage userFollowPage) {
    this.page = userFollowPage;
  }

  @Override
  public void onBoundsChanged(int i, int i2, int i3, int i4) {
    if (!this.page.loading && !this.page.finished) {
      this.scrollY = this.page.scrollView.getScrollY();
      this.viewHeight = this.page.scrollView.getHeight();
      this.listHeight = this.page.listContainer.getMeasuredHeight();
      // Load the next page once the bottom is within 30% of the screen height
      if(this.scrollY + this.viewHeight + this.page.app.displayMetrics.heightPixels * 0.3F >= this.listHeight) {
        // With heightPixels 1920 the margin is 576, so at scrollY 2000 and view height 1700 a load
        // starts once the list is at most 4276 px tall.
        this.page.loadNextPage();
      }
    }
  }
}

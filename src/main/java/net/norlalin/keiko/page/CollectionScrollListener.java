/*
 * Gets bounds from the row scroller and always forwards them to the banner carousel. When not
 * loading or finished, it asks for the next page once the bottom is within 30% of a screen height.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class CollectionScrollListener implements BoundsListener {

  final CollectionPage page;

  private int scrollY, viewportHeight, contentHeight;

  CollectionScrollListener(CollectionPage page) {
    this.page = page;
  }

  @Override
  public void onBoundsChanged(int l, int t, int r, int b) {
    if (page.bannerCarousel != null) {
      page.bannerCarousel.scrollCallback.onBoundsChanged(l, t, r, b);
    }
    if (page.loading || page.finished) return;
    scrollY = page.scrollView.getScrollY();
    viewportHeight = page.scrollView.getHeight();
    contentHeight = page.listContainer.getMeasuredHeight();
    // For example, on a 1920px screen: 2000 + 1800 + 576 = 4376 ≥ 4300, so the next page loads.
    if (scrollY + viewportHeight + page.app.displayMetrics.heightPixels * 0.3f >= contentHeight) {
      page.loadNextPage();
    }
  }

}

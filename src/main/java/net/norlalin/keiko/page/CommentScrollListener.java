/*
 * Asks CommentFragment for its next page once the scroll bottom is within 30% of a screen height
 * of the list's end. Does nothing while loading or after reachedEnd.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class CommentScrollListener implements BoundsListener {

  final CommentFragment commentPage;
  private int scrollY, viewportHeight, contentHeight;

  CommentScrollListener(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public void onBoundsChanged(int l, int t, int r, int b) {
    if (commentPage.loading || commentPage.reachedEnd) return;
    scrollY = commentPage.scrollView.getScrollY();
    viewportHeight = commentPage.scrollView.getHeight();
    contentHeight = commentPage.listLayout.getMeasuredHeight();
    // For example, a 1920px screen gives a 576px margin.
    if (scrollY + viewportHeight + commentPage.app.displayMetrics.heightPixels * 0.3f >= contentHeight) {
      commentPage.loadNextPage();
    }
  }

}

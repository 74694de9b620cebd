/*
 * Passes the vertical scroll view's bounds changes on to LazyImageList.refreshItems, with the
 * vertical position made relative to the list's scrollOffset. Positions outside the scrollable
 * range are dropped before the call.
 */
package net.norlalin.keiko.lib;

class ListScrollForwarder implements BoundsListener {
    final LazyImageList owner;

    ListScrollForwarder(LazyImageList owner) {
        this.owner = owner;
    }

    @Override
    public void onBoundsChanged(int l, int t, int oldl, int oldt) {
        // Ignores positions above the list's offset or past the maximum scroll, such as
        // overscroll.
        final int delta = t - owner.scrollOffset;
        if (delta < 0 || delta > owner.scrollView.getChildAt(0).getMeasuredHeight() - owner.scrollView.getHeight()) return;
        owner.refreshItems(l, delta, oldl, oldt);
    }
}

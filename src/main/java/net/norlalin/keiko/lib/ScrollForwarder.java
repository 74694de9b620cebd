/*
 * Relays scroll changes first to the grid's external listener with raw positions, then to the grid
 * itself with the horizontal position reduced by scrollOffset.
 */
package net.norlalin.keiko.lib;

class ScrollForwarder implements HorizontalScrollListener {
    final HorizontalImageGrid owner;
    ScrollForwarder(HorizontalImageGrid o) {
        this.owner = o;
    }
    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (owner.scrollListener != null) owner.scrollListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        scrollX -= owner.scrollOffset;
        // With an offset of 100, a scrollX of 80 becomes -20, so the grid itself is not told.
        if (scrollX < 0) return;
        owner.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }
}

/*
 * Runnable that pushes the current scroll position, minus scrollOffset, into the grid's scroll
 * handling.
 */
package net.norlalin.keiko.lib;

class ScrollUpdater implements Runnable {
    final HorizontalImageGrid owner;
    ScrollUpdater(HorizontalImageGrid o) {
        this.owner = o;
    }
    @Override
    public void run() {
        owner.onScrollChanged(owner.scrollView.getScrollX() - owner.scrollOffset, owner.scrollView.getScrollY(), 0, 0); //don't care
    }
}

/*
 * Refreshes the owner's window from the scroll view's current position, with scrollOffset
 * subtracted from the vertical position.
 */
package net.norlalin.keiko.lib;

class UpdateRunner implements Runnable {
    final LazyImageList owner;

    UpdateRunner(LazyImageList owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshItems(owner.scrollView.getScrollX(), owner.scrollView.getScrollY() - owner.scrollOffset, 0, 0);
    }
}

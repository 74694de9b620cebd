/*
 * Refreshes the host's items from the scroll view's current position, shifted by spare as in
 * ScrollListener, but with no range check and zero old coordinates.
 */
package net.norlalin.keiko.lib;

class ScrollRunnable implements Runnable {
    final RecycledImageList host;

    ScrollRunnable(RecycledImageList inst) {
        this.host = inst;
    }

    @Override
    public void run() {
        host.refreshItems(host.scrollView.getScrollX(), host.scrollView.getScrollY() - host.spare, 0, 0);
    }
}

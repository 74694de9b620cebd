/*
 * Turns bounds changes into refreshItems calls on a RecycledImageList, after shifting the vertical
 * position by the host's spare value.
 */
package net.norlalin.keiko.lib;

class ScrollListener implements BoundsListener {
    final RecycledImageList host;

    ScrollListener(RecycledImageList inst) {
        this.host = inst;
    }

    @Override
    public void onBoundsChanged(int currentX, int currentY, int oldX, int oldY) {
        currentY -= host.spare;
        // Refreshes only when the shifted position lies between 0 and the content height minus the
        // viewport height. Example: spare 100 and a scroll of 80 give -20, so nothing refreshes.
        if (currentY >= 0 && currentY <= host.scrollView.getChildAt(0).getMeasuredHeight() - host.scrollView.getHeight()) {
            host.refreshItems(currentX, currentY, oldX, oldY);
        }
    }
}

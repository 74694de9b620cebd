/*
 * Sets the detail page's title opacity from the scroll position. The value is the new scroll top
 * divided by the height of coverView1, clamped to the range 0 to 1.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

/**
 * Fades the title in while the cover header scrolls away.
 */
class ScrollAlphaListener implements BoundsListener {
    final BookDetailPage page;

    ScrollAlphaListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onBoundsChanged(int newLeft, int newTop, int oldLeft, int oldTop) {
        int height = page.coverView1.getHeight();
        // With a cover 400 high, a top of 100 gives alpha 0.25 and a top of 600 clamps to 1. A
        // cover not yet laid out (height 0) gives full opacity instead of a division by zero.
        page.titleText.setAlpha(height <= 0 ? 1.0f : Math.max(0.0f, Math.min(1.0f, (float) newTop / height)));
    }
}

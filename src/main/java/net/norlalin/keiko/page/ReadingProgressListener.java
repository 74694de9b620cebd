/*
 * Scroll listener of the article content. On each scroll change it works out the fraction read,
 * shows it as a percent label and passes the scroll position on for hint refreshes.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class ReadingProgressListener implements BoundsListener {
    final ArticlePage page;
    /**
     * Values cached from the last scroll event; every event recomputes all three before they are
     * used.
     */
    private int bottomOffset;
    private float ratio;
    private String percentText;

    ReadingProgressListener(ArticlePage page) {
        this.page = page;
    }

    @Override // net.norlalin.keiko.lib.BoundsListener
    public void onBoundsChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // bottomOffset is the maximum scroll position.
        this.bottomOffset = this.page.contentLayout.getBottom() + this.page.contentScroll.getPaddingBottom() - this.page.contentScroll.getHeight();
        // Clamped at 0 when pulled above the top. If both values are 0, the result is NaN, which
        // is reset below.
        this.ratio = Math.max(0.0f, (float) scrollY / this.bottomOffset);
        if (Float.isNaN(this.ratio)) {
            this.ratio = 0.0f;
        }
        // For example, scrollY 300 of 1200 shows 25%.
        this.percentText = this.page.percentFormat.format(Math.min(this.ratio * 100.0f, 100.0f)) + "%";
        // percentLabel is always updated; the menu's seek bar and label follow only while the menu
        // is open.
        this.page.percentLabel.setText(this.percentText);
        if (this.page.isMenuShown) {
            // The seek bar uses a 0 to 10000 scale, so 0.25 becomes 2500. It is updated only while
            // the menu is shown.
            this.page.progressSeek.setProgress((int) (this.ratio * 10000.0f));
            this.page.progressLabel.setText(this.percentText);
        }
        // Hints are refreshed with the raw scrollY rather than with the ratio.
        this.page.refreshHintsAtScroll(scrollY);
    }
}

package net.norlalin.keiko.page;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.Layouter;

/**
 * Tracks overscroll past either end of the content. It moves the matching progress label with the
 * pull and swaps its text once the pull is far enough. It sets the flags that
 * OverscrollTouchListener reads on release: isScrolledToEnd and hasCachedContent mean past the top
 * or bottom; isPageLoaded and isContentReady mean a chapter change is armed.
 */
class OverscrollListener extends Layouter {
    final ArticlePage page;

    OverscrollListener(ArticlePage page) {
        this.page = page;
    }

    @Override // net.norlalin.keiko.lib.Layouter
    public void layout(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, boolean fromUser) {
        if (scrollY < 0) {
            // Pulled past the top: move the top hint along with the overscroll
            this.page.isScrolledToEnd = true;
            // Example: topBarHiddenY -40, scrollY -120, paddingSmall 8, paddingMedium 16 gives
            // -40+120-8-16 = 56; that is above 16, so the label reads reader_prev.
            int pt = this.page.topBarHiddenY - scrollY - this.page.paddingSmall - this.page.paddingMedium;
            this.page.topProgressLabel.setY(pt);
            if (pt > this.page.paddingMedium) {
                this.page.topProgressLabel.setText(this.page.app.activity.getString(R.string.reader_prev));
                // Only a user-driven pull arms the previous-chapter load; both paths return early,
                // so an armed flag stays set.
                if (fromUser) {
                    this.page.isPageLoaded = true;
                    return;
                }
                return;
            }
            this.page.topProgressLabel.setText(this.page.app.activity.getString(R.string.reader_swipe_prev));
            this.page.isPageLoaded = false;
        } else if (scrollY > scrollRangeY) {
            // Pulled past the bottom: move the bottom hint along with the overscroll
            this.page.hasCachedContent = true;
            int overscroll = scrollY - scrollRangeY;
            // Example: paddingLarge 24 and paddingMedium 16 put the arming threshold at 24*3+16 =
            // 88 pixels of overscroll.
            if (overscroll > (this.page.paddingLarge * 3) + this.page.paddingMedium) {
                this.page.bottomProgressLabel.setText(this.page.app.activity.getString(R.string.reader_next));
                if (fromUser) {
                    this.page.isContentReady = true;
                }
            } else {
                this.page.bottomProgressLabel.setText(this.page.app.activity.getString(R.string.reader_swipe_next));
                this.page.isContentReady = false;
            }
            this.page.bottomProgressLabel.setY(this.page.bottomBarHiddenY - overscroll);
        } else {
            // Inside the normal range only the position flags clear; the armed flags keep their
            // values until the finger lifts.
            this.page.isScrolledToEnd = false;
            this.page.hasCachedContent = false;
        }
    }
}

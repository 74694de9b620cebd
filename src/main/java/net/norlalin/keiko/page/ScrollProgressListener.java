/*
 * Links a home-page horizontal scroll to the collection header: the scroll position becomes a
 * 0-to-1 alpha for the divider, and the same fraction of topExtraHeightGap shifts the banner image
 * left, or the banner itself when the image is not visible.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.lib.HorizontalScrollListener;

class ScrollProgressListener implements HorizontalScrollListener {

    private final HomePageView page;

    ScrollProgressListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Float division. With sectionSmallSideMargin 16 and collectionOffset 200, l = 84 gives 0.5, and alpha
        // is capped at 1 from l = 184 on.
        final float alpha = Math.min(1f, (float) (l + page.sectionSmallSideMargin) / page.collectionOffset);

        page.collectionDivider.setAlpha(alpha);

        if (page.collectionBannerImage.getVisibility() == View.VISIBLE) {
            page.collectionBannerImage.setX(-page.topExtraHeightGap * alpha);
        } else {
            page.collectionBanner.setX(-page.topExtraHeightGap * alpha);
        }
    }
}

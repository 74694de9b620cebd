/*
 * Seek bar listener in the article page's menu that moves the reader to the dragged position,
 * either by turning the pager or by scrolling the content.
 */
package net.norlalin.keiko.page;

import android.widget.SeekBar;

/**
 * Menu seek bar. Pager mode: progress is the 0-based page. Scroll mode: progress is 1/10000 of the
 * scrollable height.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ArticlePage page;

    ProgressSeekListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made through setProgress in code, such as the ones ReadingProgressListener
        // makes, are skipped, so they never move the reader.
        if (!fromUser)
            return;
        if (page.viewMode == 1) {
            page.pager.setCurrentItem(progress, false);
        } else {
            // Maximum scroll offset. For example, a range of 4000 with progress 2500 scrolls to
            // 1000 and shows 25 formatted as a percent.
            int range = page.contentLayout.getBottom() + page.contentScroll.getPaddingBottom() - page.contentScroll.getHeight();
            page.contentScroll.scrollTo(0, (int) (range * (progress / 10000.0f)));
            page.progressLabel.setText(page.percentFormat.format(progress / 100.0f) + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Drives the reader's font size seek bar by calling back into ArticlePage for the preview panel
 * and the relayout.
 */
package net.norlalin.keiko.page;

import android.widget.SeekBar;

/**
 * Font size seek bar: progress + 10 is the size. The preview shows while dragging, the pages are
 * laid out again on release.
 */
class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ArticlePage page;

    FontSizeSeekListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser)
            page.updateFontLabel(1, progress + 10);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Kind 1 matches the id given to updateFontLabel above.
        ArticlePage.access$10400(page, 1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        page.hideFontPanel();
        // For example, progress 8 gives size 18; if fontSize is already 18, releasing the bar only
        // hides the panel and no relayout runs.
        if (page.app.settings.style.fontSize == seekBar.getProgress() + 10)
            return;
        page.app.settings.style.fontSize = seekBar.getProgress() + 10;
        ArticlePage.access$11100(page, false);
    }
}

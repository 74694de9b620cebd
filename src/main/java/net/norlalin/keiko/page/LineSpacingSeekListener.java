/*
 * Drives the reader's line spacing seek bar by calling back into ArticlePage for the preview panel
 * and the relayout.
 */
package net.norlalin.keiko.page;

import android.widget.SeekBar;

/**
 * Line spacing seek bar: 1 + progress / 10. The preview shows while dragging, the pages are laid
 * out again on release.
 */
class LineSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ArticlePage page;

    LineSpacingSeekListener(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress goes to the label; the spacing value is worked out only on release.
        if (fromUser)
            page.updateFontLabel(2, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ArticlePage.access$10400(page, 2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        page.hideFontPanel();
        float spacing = 1.0f + seekBar.getProgress() / 10.0f;
        // For example, progress 5 gives 1.0 + 0.5 = 1.5; the float comparison skips the relayout
        // when that value equals the stored spacing.
        if (page.app.settings.style.lineSpacing == spacing)
            return;
        page.app.settings.style.lineSpacing = spacing;
        ArticlePage.access$11100(page, false);
    }
}

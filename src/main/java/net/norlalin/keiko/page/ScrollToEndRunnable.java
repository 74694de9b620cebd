package net.norlalin.keiko.page;

import android.view.View;

/**
 * Restores a saved reading position in scroll mode by scrolling to startRatio of the scrollable
 * range. It then updates the hints and the stored favorite progress, and hides both progress
 * labels off screen.
 */
class ScrollToEndRunnable implements Runnable {
    final ArticlePage page;

    ScrollToEndRunnable(ArticlePage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Example: a content bottom of 3000, padding 40 and viewport 1800 give a range of 1240; a
        // startRatio of 0.5 scrolls to 620.
        this.page.contentScroll.scrollTo(0, (int) (((this.page.contentLayout.getBottom() + this.page.contentScroll.getPaddingBottom()) - this.page.contentScroll.getHeight()) * this.page.startRatio));
        this.page.refreshHintsAtScroll(this.page.contentScroll.getScrollY());
        // -1 marks the saved ratio as used; progress is then saved from the actual position.
        this.page.startRatio = -1.0d;
        this.page.app.settings.favorites.updateProgress(this.page.bookId, this.page.chapterId, this.page.getProgressRatio(), true);
        this.page.nextChapterButton.setVisibility(View.VISIBLE);
        this.page.topProgressLabel.setY(-this.page.topProgressLabel.getHeight());
        this.page.bottomProgressLabel.setY(this.page.root.getHeight() + this.page.bottomProgressLabel.getHeight());
    }
}

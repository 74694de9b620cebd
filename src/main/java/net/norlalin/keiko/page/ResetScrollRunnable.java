package net.norlalin.keiko.page;

import android.view.View;

/**
 * Resets the scroll-mode hints for position 0 and shows the next-chapter button. It parks the top
 * progress label one label height above the root view and the bottom label one label height below
 * it.
 */
class ResetScrollRunnable implements Runnable {
    final ArticlePage page;

    ResetScrollRunnable(ArticlePage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.page.refreshHintsAtScroll(0);
        this.page.nextChapterButton.setVisibility(View.VISIBLE);
        this.page.topProgressLabel.setY(-this.page.topProgressLabel.getHeight());
        this.page.bottomProgressLabel.setY(this.page.root.getHeight() + this.page.bottomProgressLabel.getHeight());
    }
}

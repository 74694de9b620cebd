/*
 * Click listener that forwards every tap to ArticlePage.loadPreviousChapter, with no checks of its
 * own.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Button handler that moves back one chapter. The logic lives in loadPreviousChapter.
 */
class PreviousChapterClickListener implements View.OnClickListener {
    final ArticlePage page;

    PreviousChapterClickListener(ArticlePage page) {
        this.page = page;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.page.loadPreviousChapter();
    }
}

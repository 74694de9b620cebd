package net.norlalin.keiko.page;

import android.view.View;

/**
 * Acts only while the current page is an ArticlePage. Without saved progress, the book starts at
 * cid 0 with bonus 0.
 */
class ReaderProgressListener implements View.OnClickListener {

    final BookDetailPage owner;

    ReaderProgressListener(BookDetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.app.isCurrentPage(ArticlePage.class)) {
            return;
        }
        if (owner.progressJson != null) {
            try {
                ((ArticlePage)owner.app.currentPage).setStartRatio(owner.progressJson.getDouble("progress"));
                // A saved cid missing from chapterBonus restarts at cid 0 with bonus 0, but the
                // saved ratio is still applied.
                int resumeCid = owner.progressJson.getInt("cid");
                int resumeBonus;
                if (owner.chapterBonus.get(resumeCid, -999) == -999) {
                    resumeCid = 0;
                    resumeBonus = 0;
                } else {
                    resumeBonus = owner.chapterBonus.get(resumeCid);
                }
                ((ArticlePage)owner.app.currentPage).loadBook(owner.bookId, owner.bookName, owner.volumesArray, owner.chapterImages, resumeBonus, resumeCid);
            } catch (Exception ignored) {}
        } else {
            ((ArticlePage)owner.app.currentPage).loadBook(owner.bookId, owner.bookName, owner.volumesArray, owner.chapterImages, 0, 0);
        }
    }
}

/*
 * Opens the reader for the book shown on a BookDetailPage. With a favorites record, the reader
 * gets the saved progress ratio and resumes at the saved cid with that chapter's chapterVolumes
 * entry. Without a record, it starts at cid 0 with bonus 0.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ReaderProgressListener implements View.OnClickListener {

    final BookDetailPage owner;

    ReaderProgressListener(BookDetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // If navigation is refused, nothing is loaded.
        if (!owner.app.navigateTo(ArticlePage.class)) {
            return;
        }
        if (owner.app.settings.favorites.getRecord(owner.bookId) != null) {
            // Any exception here, such as a record without progress or cid, is swallowed, and
            // loadBook is then not called.
            try {
                ((ArticlePage)owner.app.currentPage).setStartRatio(owner.app.settings.favorites.getRecord(owner.bookId).getDouble("progress"));
                // A saved cid missing from chapterVolumes restarts at cid 0 with bonus 0, but the
                // saved ratio is still applied.
                int resumeCid = owner.app.settings.favorites.getRecord(owner.bookId).getInt("cid");
                int resumeBonus;
                if (owner.chapterVolumes.get(resumeCid, -999) == -999) {
                    resumeCid = 0;
                    resumeBonus = 0;
                } else {
                    resumeBonus = owner.chapterVolumes.get(resumeCid);
                }
                ((ArticlePage)owner.app.currentPage).loadBook(owner.bookId, owner.bookName, owner.volumesArray, owner.volumeChapters, resumeBonus, resumeCid);
            } catch (Exception ignored) {}
        } else {
            ((ArticlePage)owner.app.currentPage).loadBook(owner.bookId, owner.bookName, owner.volumesArray, owner.volumeChapters, 0, 0);
        }
    }
}

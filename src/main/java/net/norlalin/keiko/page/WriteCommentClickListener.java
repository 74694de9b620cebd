/*
 * Opens historyStore's input panel anchored to the button. It passes the current text of
 * commentActionText, the page's unlockHandler, bookId and true.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * "Write comment": the input panel; CommentPoster sends it.
 */
class WriteCommentClickListener implements View.OnClickListener {
    final BookDetailPage page;

    WriteCommentClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.historyStore.show(v, page.commentActionText.getText().toString(), page.unlockHandler, page.bookId, true);
    }
}

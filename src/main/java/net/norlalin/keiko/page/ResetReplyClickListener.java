/*
 * Switches the composer back to a top-level comment. Zeroing commentId and replyId makes
 * CommentCreatedCallback reload the list on success. Any open input is cleared, then the dialog is
 * shown for the book with the author label and submitHandler.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class ResetReplyClickListener implements View.OnClickListener {
    final CommentFragment owner;

    ResetReplyClickListener(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.commentId = 0;
        owner.replyId = 0;
        if (owner.app.historyStore.shown) owner.app.historyStore.clearInput();
        owner.app.historyStore.show(v, owner.app.activity.getString(R.string.label_comment) + "：" + owner.author, owner.submitHandler, owner.bookId, true);
    }
}

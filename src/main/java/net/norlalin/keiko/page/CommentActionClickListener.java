/*
 * Opens the CommentList overlay with the tapped view, its id, the selected and pinned user ids and
 * the book id. Nothing happens if tryOpenOverlay refuses.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.comment.CommentList;

class CommentActionClickListener implements View.OnClickListener {

  final CommentFragment commentPage;

  CommentActionClickListener(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public void onClick(View v) {
    if (commentPage.app.tryOpenOverlay(CommentList.class)) {
      ((CommentList)commentPage.app.activeOverlay).open(
        v, v.getId(), commentPage.selectedUserId,
        commentPage.pinnedUserId, commentPage.bookId, false
      );
    }
  }

}

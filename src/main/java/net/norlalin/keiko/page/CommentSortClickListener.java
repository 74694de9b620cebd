/*
 * Opens the input box titled with the sort prompt and the author. commentId and replyId are zeroed
 * first, whereas the reply listener sets commentId.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class CommentSortClickListener implements View.OnClickListener {

  final CommentFragment commentPage;

  CommentSortClickListener(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public void onClick(View v) {
    commentPage.commentId = 0;
    commentPage.replyId = 0;
    commentPage.app.historyStore.show(
      v, commentPage.app.activity.getString(R.string.pick_sort) + "：" + commentPage.author,
      commentPage.submitHandler, commentPage.bookId, true
    );
  }

}

/*
 * Opens the reply box for a tapped comment. The view id becomes commentId, replyId is cleared, and
 * the comment text is shown as the subject, with results going to submitHandler.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.R;

class CommentReplyClickListener implements View.OnClickListener {

  final CommentFragment commentPage;

  CommentReplyClickListener(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public void onClick(View v) {
    // 点击弹出回复框
    commentPage.commentId = v.getId();
    commentPage.replyId = 0;

    RelativeLayout layout = (RelativeLayout) v;
    // Assumes the view is a RelativeLayout whose second child is a LinearLayout, whose second
    // child is the kRichText body. Any other layout throws ClassCastException.
    kRichText textView = (kRichText) ((LinearLayout) layout.getChildAt(1)).getChildAt(1);
    commentPage.rootLayout = (LinearLayout) layout.getChildAt(1);
    commentPage.subject = textView.getText();
    commentPage.app.historyStore.show(
      v, commentPage.app.activity.getString(R.string.reply) + "：" + v.getTag(2131034380).toString(),
      commentPage.subject, commentPage.submitHandler, commentPage.bookId
    );
  }

}

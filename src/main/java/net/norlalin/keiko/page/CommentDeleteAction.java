/*
 * Deletes the long-pressed comment. pendingCount holds that comment view's id, and the same number
 * is sent as the comment id.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

class CommentDeleteAction extends DefaultHandler {

  final CommentFragment commentPage;

  CommentDeleteAction(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public boolean isBusy() {
    // The row is hidden and the toast shown before the server answers; actionCallback receives the
    // reply.
    commentPage.listLayout.findViewById(commentPage.pendingCount).setVisibility(View.GONE);
    Toast.makeText(commentPage.app.activity, commentPage.app.activity.getResources().getString(R.string.comment_deleted), Toast.LENGTH_SHORT).show();
    commentPage.api.requestByName("commentDelete", "{\"id\":" + commentPage.pendingCount + "}", commentPage.actionCallback);
    return super.isBusy();
  }

}

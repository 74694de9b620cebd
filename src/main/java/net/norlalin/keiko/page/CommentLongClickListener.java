package net.norlalin.keiko.page;

import android.view.View;

import java.util.ArrayList;

import net.norlalin.keiko.R;

class CommentLongClickListener implements View.OnLongClickListener {

  final CommentFragment commentPage;

  CommentLongClickListener(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  /**
   * Builds the popup menu. Reply is always present. Delete appears if the R.id.param tag equals
   * the current user id, otherwise report. Top or untop appears only without an R.id.confirmText
   * tag and when selectedUserId is the current user. An R.id.message tag marks the comment as
   * already topped.
   */
  @Override
  public boolean onLongClick(View v) {
    // The view id is kept in pendingCount. Menu actions use it both to find the view and as the
    // comment id.
    commentPage.pendingCount = v.getId();
    commentPage.keyword = v.getTag(R.id.name).toString();
    commentPage.cachedItems.clear();
    commentPage.cachedItems = null;
    commentPage.cachedItems = new ArrayList();
    commentPage.cachedItems.add(commentPage.replyAction);

    // R.id.param must be a numeric string, or Integer.valueOf throws.
    if (commentPage.app.settings.user.uid == Integer.valueOf(v.getTag(R.id.param).toString())) {
      commentPage.cachedItems.add(commentPage.deleteAction);
    } else {
      commentPage.cachedItems.add(commentPage.reportAction);
    }
    if (v.getTag(R.id.confirmText) == null &&
        commentPage.selectedUserId == commentPage.app.settings.user.uid) {
      if (v.getTag(R.id.message) != null) {
        commentPage.cachedItems.add(commentPage.untoppedAction);
      } else {
        commentPage.cachedItems.add(commentPage.toppedAction);
      }
    }

    commentPage.app.userSession.setItems(commentPage.cachedItems);
    commentPage.app.userSession.show(v, commentPage.menuHandler);
    // Returns false, so the long press is reported as not consumed.
    return false;
  }

}

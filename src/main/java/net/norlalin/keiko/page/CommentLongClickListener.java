package net.norlalin.keiko.page;

import android.view.View;

import java.util.ArrayList;


class CommentLongClickListener implements View.OnLongClickListener {

  final CommentFragment commentPage;

  CommentLongClickListener(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  /**
   * Builds the popup menu. Reply is always present. Delete appears if the 2131034395 tag equals
   * the current user id, otherwise report. Top or untop appears only without an 2131034390
   * tag and when selectedUserId is the current user. An 2131034382 tag marks the comment as
   * already topped.
   */
  @Override
  public boolean onLongClick(View v) {
    // The view id is kept in pendingCount. Menu actions use it both to find the view and as the
    // comment id.
    commentPage.pendingCount = v.getId();
    commentPage.keyword = v.getTag(2131034380).toString();
    commentPage.cachedItems.clear();
    commentPage.cachedItems = null;
    commentPage.cachedItems = new ArrayList();
    commentPage.cachedItems.add(commentPage.replyAction);

    // 2131034395 must be a numeric string, or Integer.valueOf throws.
    if (commentPage.app.settings.user.uid == Integer.valueOf(v.getTag(2131034395).toString())) {
      commentPage.cachedItems.add(commentPage.deleteAction);
    } else {
      commentPage.cachedItems.add(commentPage.reportAction);
    }
    if (v.getTag(2131034390) == null &&
        commentPage.selectedUserId == commentPage.app.settings.user.uid) {
      if (v.getTag(2131034382) != null) {
        commentPage.cachedItems.add(commentPage.untoppedAction);
      } else {
        commentPage.cachedItems.add(commentPage.toppedAction);
      }
    }

    commentPage.app.userSession.setItems(commentPage.cachedItems);
    commentPage.app.userSession.show(v, commentPage.menuHandler);
    // Returns true, so the long press is reported as consumed.
    return true;
  }

}

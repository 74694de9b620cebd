/*
 * Runs the popup menu choice for the long-pressed comment, whose view id is stored in
 * pendingCount. The result is parsed as a code from 1 to 5, and any other number does nothing.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

class CommentMenuActionHandler extends DefaultHandler {

  final CommentFragment commentPage;

  CommentMenuActionHandler(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public void handle(Object result) {
    // A result whose string is not a number throws NumberFormatException.
    switch (Integer.valueOf(result.toString())) {
      case 1:
        // Code 1 fires the comment view's own click listener.
        commentPage.listLayout.findViewById(commentPage.pendingCount).performClick();
        break;
      case 2:
        // Code 2 opens a report dialog whose confirm action goes to confirmHandler.
        commentPage.app.pageManager.show(
          commentPage.listLayout, commentPage.app.activity.getResources().getString(R.string.report_comment),
          commentPage.app.activity.getResources().getString(R.string.report_comment),
          commentPage.app.activity.getResources().getString(R.string.close_popup), commentPage.confirmHandler
        );
        break;
      case 3:
        // 点击回复
        if (commentPage.app.settings.user.uid == 0) {
          // A uid of 0 sends the user to the login page, and no reply box opens.
          Toast.makeText(commentPage.app.activity, commentPage.app.activity.getString(R.string.unauthorized), Toast.LENGTH_SHORT).show();
          if (commentPage.app.navigateTo(LoginPage.class)) {
            ((LoginPage)commentPage.app.currentPage).showPhoneLoginMode(false);
          }
          return;
        }
        // Opens the reply input, prompting with the stored keyword; its result goes to
        // dialogHandler.
        commentPage.app.downloadManager.setFontSize(14.0f, true);
        commentPage.app.downloadManager.show(
          commentPage.listLayout.findViewById(commentPage.pendingCount), commentPage.app.activity.getResources().getString(R.string.add_comment),
          commentPage.app.activity.getResources().getString(R.string.reply) + " " + commentPage.keyword + " " + commentPage.app.activity.getResources().getString(R.string.in),
          "", commentPage.dialogHandler
        );
        break;
      case 4:
        // Codes 4 and 5 show their toast right away, before any reply, and send the id built into
        // a JSON string such as {"id":42}.
        Toast.makeText(commentPage.app.activity, commentPage.app.activity.getString(R.string.topped), Toast.LENGTH_SHORT).show();
        commentPage.api.requestByName("commentSetTop", "{\"id\":" + commentPage.pendingCount + "}", commentPage.loginHandler);
        break;
      case 5:
        Toast.makeText(commentPage.app.activity, commentPage.app.activity.getString(R.string.untopped), Toast.LENGTH_SHORT).show();
        commentPage.api.requestByName("commentCancelTop", "{\"id\":" + commentPage.pendingCount + "}", commentPage.replyHandler);
        break;
      default:
        break;
    }
  }

}

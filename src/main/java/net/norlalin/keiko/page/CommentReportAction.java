/*
 * Reports the long-pressed comment using the text typed into the input dialog.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;

class CommentReportAction extends DefaultHandler {

  final CommentFragment commentPage;

  CommentReportAction(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public boolean isBusy() {
    String inputText = commentPage.app.downloadManager.getText().trim();
    // Blank or whitespace-only input is refused with a toast, and true is returned without
    // sending.
    if (inputText.equals("")) {
      Toast.makeText(commentPage.app.activity, commentPage.app.activity.getString(R.string.empty_input), Toast.LENGTH_SHORT).show();
      return true;
    } else {
      // Sends cid, the comment view id from pendingCount, along with the trimmed message. A
      // failure while building it is ignored, and the submitted toast still appears.
      try {
        commentPage.requestParams = new JSONObject();
        commentPage.requestParams.put("cid", commentPage.pendingCount);
        commentPage.requestParams.put("message", inputText);
        commentPage.api.requestByName("reportComment", commentPage.requestParams.toString(), commentPage.actionCallback);
      } catch (Exception e) {
      }
      Toast.makeText(commentPage.app.activity, commentPage.app.activity.getString(R.string.report_submitted), Toast.LENGTH_SHORT).show();
      return super.isBusy();
    }
  }

}

/*
 * Handles a reply in which code 0 passes data.id to hideTopped and shows the top-canceled toast.
 * Otherwise it shows the server's msg, or a generic error toast when msg is absent or parsing
 * fails.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class CommentReportCallback extends JsonResponseHandler {

  final CommentFragment commentPage;

  CommentReportCallback(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      int code = response.getInt("code");
      if (code == 0) {
        commentPage.hideTopped(response.getJSONObject("data").getInt("id"));
        Toast.makeText(commentPage.app.activity, commentPage.app.activity.getString(R.string.comment_top_canceled), Toast.LENGTH_SHORT).show();
      } else if (response.has("msg")) {
        Toast.makeText(commentPage.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
      } else {
        showToast(2131034373);
      }
    } catch (Exception e) {
      showToast(2131034373);
    }
  }

  @Override
  public void showToast(int messageId) {
    super.showToast(messageId);
  }

}

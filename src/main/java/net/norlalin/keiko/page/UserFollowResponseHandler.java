/*
 * Handles follower and followee page replies: on code 0 it records the page number and page count,
 * puts the total in the title and stores the users, then renders them or defers rendering while
 * the page is not visible. Any other reply or a parse failure stops the spinner, clears the
 * loading flag and steps currentPage back by one.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class UserFollowResponseHandler extends JsonResponseHandler {
  final UserFollowPage page;

  UserFollowResponseHandler(UserFollowPage userFollowPage) {
    this.page = userFollowPage;
  }

  @Override
  public void onResponse(JSONObject jSONObject) {
    try {
      if(jSONObject.getInt("code") == 0) {
        JSONObject data = jSONObject.getJSONObject("data");
        this.page.currentPage = data.getJSONObject("pages").getInt("page");
        // Page size 30 must match the requests; a total of 65 gives ceil(65 / 30) = ceil(2.17) = 3
        // pages.
        this.page.lastPage = (int) Math.ceil(data.getJSONObject("pages").getInt("total") / 30.0F);
        if(this.page.listType == 1) {
          this.page.titleView.setText(this.page.userName + " " + this.page.app.activity.getString(R.string.keiko__follower) + " " + data.getJSONObject("pages").getInt("total"));
        } else {
          this.page.titleView.setText(this.page.userName + " " + this.page.app.activity.getString(R.string.keiko__followee) + " " + data.getJSONObject("pages").getInt("total"));
        }
        this.page.users = data.getJSONArray("users");
        // visibleState 1 renders now; otherwise trackPageStart renders later through a posted
        // task.
        if (this.page.visibleState == 1) {
          this.page.renderUsers();
        } else {
          this.page.pendingRefresh = true;
        }
      } else {
        if(jSONObject.has("msg")) {
          Toast.makeText(this.page.app.activity, jSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
          this.page.refreshLayout.setRefreshing(false);
          this.page.hideLoadingView();
          this.page.currentPage--;
        } else {
          showToast(2131034373);
        }
      }
    } catch (Exception e) {
      showToast(2131034373);
    }
  }

  @Override
  public void showToast(int i) {
    super.showToast(i);
    this.page.refreshLayout.setRefreshing(false);
    this.page.hideLoadingView();
    this.page.currentPage--;
  }
}

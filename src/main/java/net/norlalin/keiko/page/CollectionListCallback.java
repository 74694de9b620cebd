/*
 * Handles the listCollections reply for CollectionPage. On success it stores the page counters and
 * passes the items to appendItems; on failure it shows a toast and ends refresh and loading.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class CollectionListCallback extends JsonResponseHandler {

  final CollectionPage page;

  CollectionListCallback(CollectionPage page) {
    this.page = page;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      if (response.getInt("code") == 0) {
        JSONObject data = response.getJSONObject("data");
        // Must be set before appendItems, which reads currentPage both to clear the list and to
        // detect the last page.
        page.currentPage = data.getInt("nowPage");
        // For example, a count of 25 gives ceil(2.5) = 3.
        page.totalPages = (int)Math.ceil(data.getInt("count") / 10f); //每页10本
        page.appendItems(data.getJSONArray("items"));
      } else if (response.has("msg")) {
        Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
        page.refreshLayout.setRefreshing(false);
        page.hideLoading();
      } else {
        showToast(2131034373);
      }
    } catch (Exception e) {
      showToast(2131034373);
    }
  }

  /**
   * Also ends refresh and loading, so later loads are not blocked.
   */
  @Override
  public void showToast(int messageId) {
    super.showToast(messageId);
    page.refreshLayout.setRefreshing(false);
    page.hideLoading();
  }

}

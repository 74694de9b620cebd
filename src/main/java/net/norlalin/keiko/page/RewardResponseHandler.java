/*
 * Parses one page of reward data into RewardUsersPage. On code 0 it stores the page number, page
 * count, header text, item array and a map of users keyed by id, then renders at once or marks a
 * pending refresh. Any other code, or a parse error, shows a toast and winds back the list state.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class RewardResponseHandler extends JsonResponseHandler {
    final RewardUsersPage page;

    RewardResponseHandler(RewardUsersPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 0) {
                JSONObject data = response.getJSONObject("data");
                page.currentPage = data.getJSONObject("pages").getInt("page");
                // 30 matches the pageSize sent in every request; a total of 61 gives ceil(61 /
                // 30F) = 3 pages.
                page.totalPages = (int) Math.ceil(data.getJSONObject("pages").getInt("total") / 30F);
                page.titleView.setText(page.app.activity.getString(R.string.reward_title_1).replace("A", data.getJSONObject("pages").getInt("total") + "") + " " + page.title);
                page.users.clear();
                page.itemArray = data.getJSONArray("items");

                int total = data.getJSONArray("users").length();
                for (int i = 0; i < total; i++) {
                    JSONObject user = data.getJSONArray("users").getJSONObject(i);
                    page.users.put(user.getInt("id"), user);
                }

                // When visibleState is not 1, rendering waits: trackPageStart sees pendingRefresh
                // and posts a ReloadTask.
                if (page.visibleState == 1) {
                    page.renderItems();
                } else {
                    page.pendingRefresh = true;
                }
            } else {
                if (response.has("msg")) {
                    Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    page.refreshLayout.setRefreshing(false);
                    page.hideLoadingFooter();
                    page.currentPage--;
                } else {
                    showToast(R.id.sys_invalid_response);
                }
            }
        } catch (Exception e) {
            showToast(R.id.sys_invalid_response);
        }
    }

    /**
     * Shared failure path: besides the toast, it stops the spinner, removes the loading footer
     * (which clears loading so scrolling can request again) and decrements currentPage.
     */
    @Override
    public void showToast(int resId) {
        super.showToast(resId);
        page.refreshLayout.setRefreshing(false);
        page.hideLoadingFooter();
        page.currentPage--;
    }
}

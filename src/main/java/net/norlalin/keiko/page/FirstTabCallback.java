/*
 * Handles the server reply for the first notice tab. On code 0 it stores the page number, page
 * count, items, reference map and counters on NoticePage, then renders them at once if the page is
 * visible or marks tab 0 as pending for trackPageStart. On any other code or a parse exception it
 * shows a message and ends the loading state through finishLoading.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class FirstTabCallback extends JsonResponseHandler {
    final NoticePage page;

    FirstTabCallback(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                JSONObject jsonData = json.getJSONObject("data");
                //载入分页
                page.firstTabPage = jsonData.getJSONObject("pages").getInt("page");
                // Assumes 20 items per page, the same pageSize NoticePage requests: total 45 gives
                // ceil(2.25) = 3 pages, total 0 gives 0.
                page.firstTabPageCount = (int) Math.ceil(jsonData.getJSONObject("pages").getInt("total") / 20f);
                //列表
                page.firstTabItems = jsonData.getJSONArray("items");
                //关联数据
                page.firstTabRef = jsonData.getJSONObject("ref");
                //计数器
                page.firstTabCounter = jsonData.getJSONObject("counter");
                //如果页面可用，显示内容
                if (page.visibleState == 1) {
                    page.bindList(0);
                } else {
                    page.pendingTab = 0;
                }
            } else {
                if (json.has("msg")) {
                    Toast.makeText(page.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    page.finishLoading(0);
                    page.firstTabPage--;
                } else {
                    showToast(R.id.msg_server_error);
                }
            }
        } catch (Exception e) {
            showToast(R.id.msg_server_error);
        }
    }

    /**
     * NoticePage also calls this when a request cannot be built or sent, so every failure path
     * removes the footer and clears the loading flag.
     */
    @Override
    public void showToast(int stringId) {
        super.showToast(stringId);
        page.finishLoading(0);
        page.firstTabPage--;
    }
}

/*
 * Handles a page of comment items for CommentNoticePage. On code 0 it stores the current page,
 * page count and item array. It then renders list 0 at once when visibleState is 1, or otherwise
 * resets currentTab to 0. Errors show the server message or the default toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class ItemPageCallback extends JsonResponseHandler {
    final CommentNoticePage owner;

    ItemPageCallback(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                JSONObject data = json.getJSONObject("data");
                owner.commentPage = data.getInt("nowPage");
                // Assumes 20 items per page and rounds up: count 41 gives ceil(2.05) = 3 pages,
                // and count 0 gives 0.
                owner.commentPageCount = (int) Math.ceil(data.getInt("count") / 20.0f);
                owner.commentArray = data.getJSONArray("items");

                // Rendering is skipped when the page isn't in visible state 1; only the stored
                // data and the tab reset remain.
                if (owner.visibleState == 1) {
                    owner.renderItems(0);
                } else {
                    owner.currentTab = 0;
                }
            } else {
                if (json.has("msg")) {
                    Toast.makeText(owner.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    owner.hideLoadMore(0);
                    // Every failure path hides load-more and lowers commentPage by one; showToast
                    // does the same.
                    owner.commentPage--;
                } else {
                    showToast(2131034373);
                }
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int msg) {
        super.showToast(msg);
        owner.hideLoadMore(0);
        owner.commentPage--;
    }
}

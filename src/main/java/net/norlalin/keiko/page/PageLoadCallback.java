/*
 * Handles a page of comments for CommentFragment. On code 0 it records the current page, the page
 * count and the items, then renders now if the fragment is visible or sets needReload. On failure
 * it stops the refresh spinner, hides load-more and decrements currentPage.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import org.json.JSONObject;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

class PageLoadCallback extends JsonResponseHandler {
    final CommentFragment owner;

    PageLoadCallback(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        try {
            if (result.getInt("code") == 0) {
                JSONObject data = result.getJSONObject("data");
                owner.currentPage = data.getInt("nowPage");
                // Pages hold 20 comments: count 41 gives ceil(2.05) = 3, count 40 gives 2, count 0
                // gives 0.
                owner.lastPage = (int) Math.ceil(data.getInt("count") / 20.0f);
                owner.commentArray = data.getJSONArray("items");

                if (owner.visibleState == 1)
                    owner.renderComments();
                else
                    owner.needReload = true;
            } else if (result.has("msg")) {
                Toast.makeText(owner.app.activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
                owner.refreshLayout.setRefreshing(false);
                owner.hideLoadMore();
                // Same rollback as in showToast below, so a server message and an unknown error
                // leave the same state.
                owner.currentPage--;
            } else
                showToast(R.id.error_unknown);
        } catch (Exception e) {
            showToast(R.id.error_unknown);
        }
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
        owner.refreshLayout.setRefreshing(false);
        owner.hideLoadMore();
        owner.currentPage--;
    }
}

/*
 * Handles the response to a comment page request. On code 0 it stores the page number, page count
 * and comment array on the panel and updates the title. It then renders at once, or flags
 * rendering for when the open animation ends. On failure it hides the loading hint and steps
 * currentPage back, so the same page can be requested again.
 */
package net.norlalin.keiko.comment;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import net.norlalin.keiko.R;

class CommentListCallback extends JsonResponseHandler {
    final CommentList panel;
    CommentListCallback(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onResponse(JSONObject json) {

        try {

            if (json.getInt("code") == 0) {

                // 成功

                JSONObject data = json.getJSONObject("data");

                // 当前页
                panel.currentPage = data.getInt("nowPage");

                // 总页数
                panel.totalPages = Math.max(1, (int)Math.ceil(data.getInt("count") / (float)20));

                // 标题
                panel.titleView.setText(panel.app.activity.getString(R.string.comment_reply_count).replace("A", data.getInt("count") + ""));

                // 缓存评论列表
                if (data.has("parent")) {
                    // 回复评论
                    panel.commentArray = new JSONArray();
                    panel.commentArray.put(data.getJSONObject("parent"));
                    int il = data.getJSONArray("items").length();
                    for (int i = 0; i < il; i++) {
                        panel.commentArray.put(data.getJSONArray("items").getJSONObject(i));
                    }

                } else {
                    panel.commentArray = data.getJSONArray("items");
                }

                // 展开评论列表
                if (panel.replyCount == 1) {
                    panel.loadComments();
                } else {
                    // 等待动画处理好了再处理，将在动画结束监听器中关联
                    panel.refreshing = true;
                }

            } else if (json.has("msg")) {
                // 失败 显示服务器返回的错误信息
                Toast.makeText(panel.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                panel.hideLoadingHint();
                panel.currentPage--;

            } else {
                showToast(2131034373);
            }
        } catch (Exception ex) {
            showToast(2131034373);
        }
    }

    // 加载失败
    @Override
    public void showToast(int resource_id) {
        super.showToast(resource_id);
        panel.hideLoadingHint();
        panel.currentPage--;
    }
}

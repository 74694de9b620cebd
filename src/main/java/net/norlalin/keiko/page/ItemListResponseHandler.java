package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class ItemListResponseHandler extends JsonResponseHandler {

    final BookDetailPage page;

    ItemListResponseHandler(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The title view is hidden whatever the outcome. showToast hides it too, for calls that
        // come from elsewhere.
        page.commentTitleText.setVisibility(View.GONE);

        try {
            // For code 0, stores data.items in page.commentList and calls loadComments. Otherwise
            // it shows "msg" if present, or falls back to toast 2131034373, as on any parse error.
            if (response.getInt("code") == 0) {
                JSONObject data = response.getJSONObject("data");
                page.commentList = data.getJSONArray("items");
                page.loadComments();
            } else if (response.has("msg"))
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
            else
                showToast(2131034373);
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int message) {
        page.commentTitleText.setVisibility(View.GONE);
        super.showToast(message);
    }
}

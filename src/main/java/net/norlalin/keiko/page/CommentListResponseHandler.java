/*
 * For code 0, fills the comment header with the total count, rebuilds page.readerCache from the
 * users array keyed by user id, stores the items in readerList and calls loadReaders. A non-zero
 * code shows "msg" if present. Otherwise, as on any parse error, it shows toast 2131034373.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class CommentListResponseHandler extends JsonResponseHandler {

    final BookDetailPage page;

    CommentListResponseHandler(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                JSONObject data = response.getJSONObject("data");

                // Every "A" in the call_count string is replaced by the total, e.g. total 37 turns
                // "A" into "37".
                page.commentsTitleText.setText(page.app.activity.getString(R.string.call_count)
                        .replace("A", data.getJSONObject("pages").getInt("total") + ""));

                // Clearing first drops users from an earlier response. If a user id appears twice,
                // the later entry wins.
                page.readerCache.clear();
                page.readerList = data.getJSONArray("items");
                int totalUsers = data.getJSONArray("users").length();

                for (int i = 0; i < totalUsers; i++) {
                    JSONObject user = data.getJSONArray("users").getJSONObject(i);
                    page.readerCache.put(user.getInt("id"), user);
                }

                // Called only after readerCache is filled, so loadReaders can look up every user
                // listed in this response.
                page.loadReaders();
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
        super.showToast(message);
    }
}

/*
 * For code 0, stores data.books in recommendBooks and data.same_author in recommendPriority, then
 * calls loadRecommendations. A non-zero code toasts "msg" when present. Otherwise, as on a parse
 * error, it shows toast 2131034373.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class RelatedBooksResponseHandler extends JsonResponseHandler {

    final BookDetailPage page;

    RelatedBooksResponseHandler(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                JSONObject data = response.getJSONObject("data");
                // If same_author is missing, recommendBooks has already been replaced when the
                // exception skips loadRecommendations.
                page.recommendBooks = data.getJSONArray("books");
                page.recommendPriority = data.getJSONArray("same_author");
                page.loadRecommendations();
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

/*
 * Handles the server's reply to a paged book search for BookSearchPage. Code 0 copies the page
 * number and the total page count into the owner and then renders the books. Any other code, or a
 * malformed reply, shows a message and rolls back the owner's loading state.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Handles a paged list response. Failures stop the spinner, remove the loading row and decrement
 * currentPage.
 */
class SearchPageLoadCallback extends JsonResponseHandler {
    final BookSearchPage owner;
    SearchPageLoadCallback(BookSearchPage p) {super();this.owner = p;}
    @Override
    public void showToast(int msg) {
        super.showToast(msg);
        owner.refreshLayout.setRefreshing(false);
        owner.removeLoadingMore();
        owner.currentPage -= 1;
    }
    @Override
    public void onResponse(JSONObject response) {
        

        try {
            // A missing code key makes getInt throw JSONException, which the catch below turns
            // into the generic error.
            if ((response.getInt("code")) == 0) {
                
                JSONObject data = response.getJSONObject("data");
                // loadedPage is the total page count. A count of 61 gives ceil(61/30f) = 3, and a
                // count of 0 gives 0.
                owner.currentPage = data.getInt("nowPage");
                // 30 books per page
                owner.loadedPage = (int)(java.lang.Math.ceil((data.getInt("count")) / 30f));

                owner.renderBooks(data.getJSONArray("books"));
            }
            else if (response.has("msg")) {
                // A server message replaces the generic error and gets the same rollback.
                Toast.makeText(owner.app.activity, response.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                owner.refreshLayout.setRefreshing(false);
                owner.removeLoadingMore();
                owner.currentPage -= 1;
            }else {
                // This calls this class's own showToast override, so the spinner, loading row and
                // page rollback happen here too.
                showToast(R.id.load_error);
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside renderBooks, gets the same rollback.
            showToast(R.id.load_error);
        }
    }
}

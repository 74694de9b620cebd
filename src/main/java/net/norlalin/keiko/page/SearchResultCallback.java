/*
 * Handles a page of search results. On code 0 it writes the server's nowKw into the input, takes
 * nowPage as currentPage, sets loadedPage from the batch size and renders the books. Failures
 * mirror FirstPageCallback: the spinner stops, the load-more row is removed and currentPage is
 * lowered by one.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class SearchResultCallback extends JsonResponseHandler {
    final BookSearchPage owner;
    SearchResultCallback(BookSearchPage p) {super();this.owner = p;}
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
            if ((response.getInt("code")) == 0) {
                
                JSONObject data = response.getJSONObject("data");
                // The server's keyword replaces whatever the user had typed.
                owner.searchInput.setText((data.getString("nowKw")));
                owner.currentPage = data.getInt("nowPage");

                // a page with fewer than 30 books is the last one
                if ((data.getJSONArray("books")).length() < 30) {
                    // For example, nowPage 3 with 12 books keeps loadedPage at 3, while 30 books
                    // would set it to 4.
                    owner.loadedPage = owner.currentPage;
                } else {
                    owner.loadedPage = owner.currentPage + 1;
                }
                owner.renderBooks(data.getJSONArray("books"));
            }
            else if (response.has("msg")) {
                Toast.makeText(owner.app.activity, response.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                owner.refreshLayout.setRefreshing(false);
                owner.removeLoadingMore();
                owner.currentPage -= 1;
            } else {
                showToast(R.id.load_error);
            }
        } catch (Exception e) {
            showToast(R.id.load_error);
        }
    }
}

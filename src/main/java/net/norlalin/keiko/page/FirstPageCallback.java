/*
 * Handles the response for the first page of a list. On code 0 it sets the title from data.name,
 * resets both paging counters to 1 and renders data.books. On failure it stops the refresh
 * spinner, removes the load-more indicator and lowers currentPage by one. That happens either
 * after showing the server's msg or through showToast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class FirstPageCallback extends JsonResponseHandler {
    final BookSearchPage owner;
    FirstPageCallback(BookSearchPage p) {super();this.owner = p;}
    @Override
    public void showToast(int msg) {
        // Each failure path here and below lowers currentPage by one after the cleanup.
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
                owner.titleView.setText(data.getString("name"));

                // Both counters are set to 1 however many books came back. SearchResultCallback,
                // by contrast, derives loadedPage from the batch size.
                owner.currentPage = 1;
                owner.loadedPage = 1;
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

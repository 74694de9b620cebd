/*
 * Turns a book details response into a flat JSON record for owner.bookInfoId, saves it through
 * favorites.putRecord and then calls owner.finishBookInfo. The refresh spinner is stopped before
 * anything else, so it stops on every outcome. A nonzero code or any parsing failure goes to
 * showToast instead, which also removes the loading image.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Builds a cache entry for bookInfoId from the book details response and stores it in
 * the bookshelf store.
 */
class BookInfoCallback extends JsonResponseHandler {
    final BookSearchPage owner;
    BookInfoCallback(BookSearchPage o) {this.owner = o;}
    @Override
    public void onResponse(JSONObject response) {
        owner.refreshLayout.setRefreshing(false);
        try {
            if ((response.getInt("code")) == 0) {
                JSONObject data = (response.getJSONObject("data"));
                // The hot count sits two levels deep, under data.statistics.statistics, and is
                // read before data is rebound to the nested book object.
                int hot = data.getJSONObject("statistics").getJSONObject("statistics").getInt("hot");
                data = data.getJSONObject("book");
                JSONObject author = (data.getJSONObject("author"));
                JSONObject entry = new JSONObject();
                entry.put("hot", hot);
                entry.put("cover", (data.getString("cover")));
                entry.put("author", (author.getString("nick")));
                entry.put("words", (data.getInt("words")));
                entry.put("name", (data.getString("name")));
                entry.put("about", (data.getString("about")));
                // up copies the server's update_at, mup starts at 0 and __up__ stamps the local
                // save time in milliseconds.
                entry.put("up", (data.getInt("update_at")));
                entry.put("mup", 0);
                entry.put("__up__", System.currentTimeMillis());
                entry.put("id", owner.bookInfoId);
                entry.put("artist", (data.getString("artist")));
                entry.put("nstv", (data.getString("nstv")));
                entry.put("nstc", (data.getString("nstc")));

                // finishBookInfo runs only after the record is stored. If any getter above throws,
                // nothing is stored and the catch block reports the error.
                owner.app.settings.favorites.putRecord(owner.bookInfoId, entry);
                owner.finishBookInfo();
            } else {
                showToast(R.id.load_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.id.load_error);
        }
    }
    @Override
    public void showToast(int msg) {
        // Whatever msg is passed, the toast text is always R.string.proc_error.
        String errMsg = owner.app.activity.getString(R.string.proc_error);
        Toast.makeText(owner.app.activity, errMsg, Toast.LENGTH_SHORT).show();
        // Both image sources are cleared before the loading view is hidden and detached from the
        // content group.
        owner.loadingView.setImageBitmap(null);
        owner.loadingView.setImageDrawable(null);
        (owner.loadingView).setVisibility(View.GONE);
        (owner.getContentGroup()).removeView(owner.loadingView);
    }
}

/*
 * Handles the JSON reply to a book detail request on behalf of a FileActionHandler. A reply with
 * code 0 passes the book's vols array and the whole data object to owner.setBookData. Any other
 * code, or any exception while reading the reply, goes to showToast, which shows a network or
 * server error and leaves the page through app.goBack.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class BookDetailLoadHandler extends JsonResponseHandler {

    final FileActionHandler owner;

    BookDetailLoadHandler(FileActionHandler handler) {
        super();
        owner = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The refresh spinner is stopped before anything else, so it ends whether the reply
        // succeeds or fails.
        owner.refreshLayout.setRefreshing(false);
        try {
            if (response.getInt("code") == 0) {
                JSONObject data = response.getJSONObject("data");
                String bookAuthor = "";
                try {
                    owner.app.settings.getClass();
                    String coverUrl = data.getJSONObject("book").getString("cover");
                    owner.app.settings.getClass();
                    // The cover path is placed into a fixed image URL at size min250. A missing
                    // book or cover falls into the catch and leaves the string empty.
                    bookAuthor = "https://images.bookcdn.example/v1/image/jump?X-DEVICE=1&path=" + coverUrl + "&type=book&size=min250";
                } catch (Exception ex) {}
                // An owner.bookAuthor that is already set is kept; only an empty one is filled
                // from the value built here.
                if (owner.bookAuthor.equals("")) {
                    owner.bookAuthor = bookAuthor;
                }
                owner.setBookData(owner.bookId, owner.bookName, owner.bookAuthor, data.getJSONObject("book").getJSONArray("vols"), data);
            } else {
                showToast(R.id.error_text_unknown);
            }
        } catch (Exception ex) {
            showToast(R.id.error_text_unknown);
        }
    }

    @Override
    public void showToast(int resourceId) {
        // resourceId is ignored. Network type 0 picks the network error text, and any other type
        // picks the server error text.
        if (owner.app.networkStatus.getNetworkType() == 0) {
            Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.error_text_network), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.error_text_server), Toast.LENGTH_SHORT).show();
        }
        owner.app.goBack();
    }
}

/*
 * Handles the JSON reply to a book-detail request for a BookDetailPage. On code 0 it unpacks the
 * reply's data object into the page's fields, calls refreshInfo, then writes a summary of the book
 * into the page's bookInfo object. A nonzero code shows the server's msg as a toast, or an
 * unknown-error toast when there is no msg. Any exception, such as a missing key, also ends in the
 * unknown-error toast.
 */
package net.norlalin.keiko.comment;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class BookInfoCallback extends JsonResponseHandler {
    /**
     * The page that receives every parsed value; it also supplies app, for the settings and the
     * activity used by toasts.
     */
    final BookDetailPage page;

    BookInfoCallback(BookDetailPage detailPage) {
        super();
        this.page = detailPage;
    }

    @Override
    public void onResponse(JSONObject data) {
        try {
            // getInt throws when code is missing or not numeric, which sends control to the catch
            // below.
            if (0 == data.getInt("code")) {
                // With translated replies, the untranslated reply data is also kept from "__ori__".
                if (this.page.app.settings.prefs.translateText) {
                    this.page.oriData = data.getJSONObject("__ori__").getJSONObject("data");
                }
                this.page.data = data.getJSONObject("data");
                this.page.book = this.page.data.getJSONObject("book");
                this.page.author = this.page.book.getJSONObject("author");
                // Statistics are nested twice: the outer object holds isFaved, and its inner
                // statistics object holds the fav and hot strings.
                JSONObject statObj = this.page.data.getJSONObject("statistics");
                this.page.statistics = statObj.getJSONObject("statistics");
                this.page.authorName = this.page.author.getString("nick");
                this.page.isFaved = statObj.getBoolean("isFaved");
                this.page.favText = this.page.statistics.getString("fav");
                this.page.wordsText = this.page.book.getString("words");
                this.page.hotText = this.page.statistics.getString("hot");
                this.page.categories = this.page.book.getJSONArray("cat");
                this.page.about = this.page.book.getString("about");
                // refreshInfo runs after every page field above has been set, but before bookInfo
                // is filled below.
                this.page.refreshInfo();
                JSONObject info = this.page.bookInfo;
                info.put("cover", this.page.book.getString("cover"));
                info = this.page.bookInfo;
                info.put("author", this.page.author.getString("nick"));
                info = this.page.bookInfo;
                // words and update_at are stored as numbers here, while hot is kept as the string
                // read from statistics.
                info.put("words", this.page.book.getInt("words"));
                info = this.page.bookInfo;
                info.put("name", this.page.book.getString("name"));
                info = this.page.bookInfo;
                info.put("about", this.page.book.getString("about"));
                info = this.page.bookInfo;
                info.put("up", this.page.book.getInt("update_at"));
                info = this.page.bookInfo;
                // mup starts at 0, and __up__ records the local time of this fetch in
                // milliseconds.
                info.put("mup", 0);
                info = this.page.bookInfo;
                info.put("__up__", System.currentTimeMillis());
                info = this.page.bookInfo;
                info.put("id", this.page.bookId);
                info = this.page.bookInfo;
                info.put("artist", this.page.book.getString("artist"));
                info = this.page.bookInfo;
                info.put("nstv", this.page.book.getString("nstv"));
                info = this.page.bookInfo;
                info.put("nstc", this.page.book.getString("nstc"));
                info = this.page.bookInfo;
                info.put("hot", this.page.statistics.getString("hot"));
            } else if (data.has("msg")) {
                Toast.makeText(this.page.app.activity, data.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                showToast(R.id.error_unknown);
            }
        } catch (Exception exception) {
            // Fields assigned before the failing key keep their new values; nothing is rolled
            // back. For example, a missing "cat" leaves the earlier text fields set and skips
            // refreshInfo.
            exception.printStackTrace();
            showToast(R.id.error_unknown);
        }
    }

    /**
     * Any id passed in is replaced by error_unknown, so the base showToast only receives that id.
     * A call with any other id recurses exactly once.
     */
    @Override
    public void showToast(int resourceId) {
        if (resourceId == R.id.error_unknown) {
            super.showToast(resourceId);
        } else {
            showToast(R.id.error_unknown);
        }
    }
}

/*
 * Handles the reply to the profile's book list request. A nonzero code shows the server's msg, or
 * the fixed toast when msg is absent. Code 0 stores data.books on the page, labels the section
 * with data.pages.total and calls bindBooks. Any exception from parsing or from the page falls
 * through to the same fixed toast.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * User's book list callback
 */
class BookListCallback extends JsonResponseHandler {
    final UserProfilePage page;

    BookListCallback(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject responseJson) {
        try {
            if (responseJson.getInt("code") != 0) {
                if (responseJson.has("msg")) {
                    Toast.makeText(page.app.activity, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    showToast(2131034373);
                }
            } else {
                JSONObject dataJson = responseJson.getJSONObject("data");
                page.bookArray = dataJson.getJSONArray("books");
                page.bookTitle.setText(page.app.activity.getString(R.string.sakuhin) + " " + dataJson.getJSONObject("pages").getInt("total"));
                // With a total of 4 bookMore is hidden and with 5 it is shown; the total is read
                // from the JSON again here instead of being reused.
                if (dataJson.getJSONObject("pages").getInt("total") < 5) {
                    page.bookMore.setVisibility(View.GONE);
                } else {
                    page.bookMore.setVisibility(View.VISIBLE);
                }
                page.bindBooks();
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    /**
     * Only calls super and adds nothing, unlike FollowCallback, whose override also updates the
     * follow button.
     */
    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }
}

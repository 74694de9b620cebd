/*
 * Handles the reply to the follower list request for the profile page. A nonzero code shows the
 * server's msg, or the fixed toast when msg is absent. Code 0 stores data.users as followerArray,
 * labels the section with data.pages.total and calls bindFollowers. Any exception ends in the same
 * fixed toast.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Follower list callback
 */
class FollowingListCallback extends JsonResponseHandler {
    final UserProfilePage page;

    FollowingListCallback(UserProfilePage page) {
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
                page.followerArray = dataJson.getJSONArray("users");
                page.followerTitle.setText(page.app.activity.getString(R.string.fun) + " " + dataJson.getJSONObject("pages").getInt("total"));
                // The threshold here is 6, not the 5 used for books: a total of 5 hides
                // followerMore and a total of 6 shows it.
                if (dataJson.getJSONObject("pages").getInt("total") < 6) {
                    page.followerMore.setVisibility(View.GONE);
                } else {
                    page.followerMore.setVisibility(View.VISIBLE);
                }
                page.bindFollowers();
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    /**
     * Only calls super; the button update done by the follow callbacks is not needed for a list.
     */
    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }
}

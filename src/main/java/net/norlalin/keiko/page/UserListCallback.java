/*
 * Handles the reply to the followee list request for the profile page. A nonzero code shows the
 * server's msg, or the fixed toast when msg is absent. Code 0 stores data.users as followeeArray,
 * labels the section with the follow string and data.pages.total, and calls bindFollowees. Any
 * exception ends in the same fixed toast.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Followee list callback
 */
class UserListCallback extends JsonResponseHandler {
    final UserProfilePage page;

    UserListCallback(UserProfilePage page) {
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
                page.followeeArray = dataJson.getJSONArray("users");
                page.followeeTitle.setText(page.app.activity.getString(R.string.follow) + " " + dataJson.getJSONObject("pages").getInt("total"));
                // Like the follower list, the threshold is 6: a total of 5 hides followeeMore and
                // 6 shows it.
                if (dataJson.getJSONObject("pages").getInt("total") < 6) {
                    page.followeeMore.setVisibility(View.GONE);
                } else {
                    page.followeeMore.setVisibility(View.VISIBLE);
                }
                page.bindFollowees();
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    /**
     * Only calls super; no page state changes on error.
     */
    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }
}

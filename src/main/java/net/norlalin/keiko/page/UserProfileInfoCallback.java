/*
 * Handles the userInfo reply for UserProfilePage. A success stores the user object, with
 * isFollowed added, in page.userJson. It is then drawn at once or flagged through needsRefresh for
 * later. Any failure shows a message and calls showGif on the page.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Fetches user profile info
 */
class UserProfileInfoCallback extends JsonResponseHandler {
    /**
     * Shared with the other profile callbacks, all of which write into this page's fields.
     */
    final UserProfilePage page;

    UserProfileInfoCallback(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject profileJson) {
        try {
            // A nonzero code means failure. Both failure branches end in showGif(): directly here,
            // or through the showToast override.
            if (profileJson.getInt("code") != 0) {
                if (profileJson.has("msg")) {
                    Toast.makeText(page.app.activity, profileJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    page.showGif();
                } else {
                    showToast(2131034373);
                }
                return;
            }
            // A missing data, user or isFollowed key throws JSONException and goes to the catch
            // below. If only isFollowed is missing, userJson has already been replaced by the new
            // user object.
            JSONObject dataJson = profileJson.getJSONObject("data");

            // Store user info + isFollowed flag together
            page.userJson = dataJson.getJSONObject("user");
            // isFollowed is merged into userJson so the follow and unfollow callbacks can flip it
            // in the same object.
            page.userJson.put("isFollowed", dataJson.getBoolean("isFollowed"));

            // When visibleState is 1, showUser() runs at once; otherwise only needsRefresh is set.
            if (page.visibleState == 1) {
                // This draws the data that was just stored in userJson.
                page.showUser();
            } else {
                page.needsRefresh = true;
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    /**
     * Also calls showGif(), so JSON errors caught below restore it too.
     */
    @Override
    public void showToast(int resId) {
        super.showToast(resId);
        page.showGif();
    }
}

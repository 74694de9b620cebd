/*
 * Handles the reply to an unfollow request. Code 0 sets userJson.isFollowed to false, and errors
 * show msg or the fixed toast. Every path calls page.updateFollowButton, through the showToast
 * override when msg is missing or an exception occurs.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Unfollow action callback
 */
class UnfollowCallback extends JsonResponseHandler {
    final UserProfilePage page;

    UnfollowCallback(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject responseJson) {
        try {
            if (responseJson.getInt("code") != 0) {
                if (responseJson.has("msg")) {
                    Toast.makeText(page.app.activity, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    page.updateFollowButton();
                } else {
                    showToast(2131034373);
                }
            } else {
                page.userJson.put("isFollowed", false);
                page.updateFollowButton();
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
        // This makes failures still update the button, which FollowToggleListener set to "..."
        // before sending.
        page.updateFollowButton();
    }
}

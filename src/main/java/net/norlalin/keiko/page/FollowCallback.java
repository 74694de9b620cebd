/*
 * Handles the reply to a follow request from the profile page. Code 0 sets userJson.isFollowed to
 * true, and errors show msg or the fixed toast. Every path ends in page.updateFollowButton:
 * directly on success and on an error with msg, and through the showToast override otherwise.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Follow action callback
 */
class FollowCallback extends JsonResponseHandler {
    final UserProfilePage page;

    FollowCallback(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject responseJson) {
        try {
            if (responseJson.getInt("code") != 0) {
                if (responseJson.has("msg")) {
                    Toast.makeText(page.app.activity, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Restore the button text
                    page.updateFollowButton();
                } else {
                    showToast(2131034373);
                }
            } else {
                page.userJson.put("isFollowed", true);
                page.updateFollowButton();
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
        // Updating the button here covers both the missing-msg case and any exception, so a failed
        // request still refreshes the button.
        page.updateFollowButton();
    }
}

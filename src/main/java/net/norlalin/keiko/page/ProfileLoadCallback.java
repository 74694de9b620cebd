/*
 * Handles a profile reply for ProfilePage. Code 0 saves the returned user data, stops the refresh
 * indicator and redraws the page. A server message is toasted, and anything else, a parse error
 * included, goes through showToast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class ProfileLoadCallback extends JsonResponseHandler {
    final ProfilePage owner;

    ProfileLoadCallback(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                // The user is updated before refreshUi runs, so the page draws the fresh
                // data.
                owner.app.settings.saveUser(json.getJSONObject("data"));
                owner.refreshLayout.setRefreshing(false);
                owner.refreshUi();
            } else {
                if (json.has("msg")) {
                    Toast.makeText(owner.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Each branch, and the catch by way of showToast, turns the refresh indicator
                    // off, so it never stays on after a reply.
                    owner.refreshLayout.setRefreshing(false);
                } else {
                    showToast(2131034373);
                }
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int msg) {
        super.showToast(msg);
        // The override adds the indicator reset to the base toast, so exception paths also stop
        // refreshing.
        owner.refreshLayout.setRefreshing(false);
    }
}

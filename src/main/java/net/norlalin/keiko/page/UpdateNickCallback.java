/*
 * Handles the reply to a profile save. It clears pendingNotice first, whatever the outcome.
 * Success toasts save_success and reloads through refreshData; errors show the server message or
 * the default toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class UpdateNickCallback extends JsonResponseHandler {
    final ProfilePage owner;

    UpdateNickCallback(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        // Cleared before parsing, so even a malformed reply leaves pendingNotice false; showToast
        // clears it again on error paths.
        owner.pendingNotice = false;

        try {
            if (json.getInt("code") == 0) {
                Toast.makeText(owner.app.activity, owner.app.activity.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                owner.refreshData();
            } else {
                if (json.has("msg")) {
                    Toast.makeText(owner.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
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
        owner.pendingNotice = false;
    }
}

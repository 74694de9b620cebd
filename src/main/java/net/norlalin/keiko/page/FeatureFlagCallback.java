/*
 * Handles the server reply to a feature-code request from the about page. Each name in
 * data.enabled switches on one feature: debuginfo confirms debug info, and testUser (outside
 * cirnoMode) logs out, points apiUrl at testApiUrl and enters test mode. Unknown names are
 * ignored. If no name matched, the user sees BAD CODE.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class FeatureFlagCallback extends JsonResponseHandler {
    final AboutPage owner;

    FeatureFlagCallback(AboutPage owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject res) {
        try {
            if (res.getInt("code") == 0) {
                JSONArray enabled = res.getJSONObject("data").getJSONArray("enabled");
                // Stays true only if no entry is recognised, so an empty array also shows BAD
                // CODE.
                boolean invalid = true;
                for (int i = 0; i < enabled.length(); ++i) {
                    switch (enabled.getString(i)) {
                        case "debuginfo":
                            owner.confirmDebugInfo();
                            invalid = false;
                            break;
                        case "testUser":
                            if (!owner.app.settings.cirnoMode) {
                                owner.app.settings.logout();
                                owner.app.settings.apiUrl = owner.app.settings.testApiUrl;
                                owner.app.enterTestMode();
                                owner.debugInfoView.setVisibility(View.VISIBLE);
                            }
                            // A testUser entry counts as valid even in cirnoMode, where it changes
                            // nothing.
                            invalid = false;
                            break;
                    }
                }
                if (invalid) {
                    Toast.makeText(owner.app.activity, "BAD CODE", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (res.has("msg")) {
                    Toast.makeText(owner.app.activity, res.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    // A non-zero code without a msg falls back to the shared error toast, as does
                    // any exception below.
                    showToast(2131034373);
                }
            }
        } catch (Exception ignore) {
            showToast(2131034373);
        }
    }

    /**
     * Only forwards to the parent implementation.
     */
    @Override
    public void showToast(int e) {
        super.showToast(e);
    }
}

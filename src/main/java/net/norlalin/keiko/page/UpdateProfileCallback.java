/*
 * Receives the edited profile as a JSONObject and sends it to the api as updateProfile, with
 * dataCallback handling the reply. A null object or a signed-out user (uid 0) only clears
 * pendingNotice. Before sending, it shows a saving toast and, when the nick changed, a notice
 * through pageManager on the app container.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class UpdateProfileCallback extends DefaultHandler {
    final ProfilePage owner;

    UpdateProfileCallback(ProfilePage page) {
        owner = page;
    }

    @Override
    public void handle(Object object) {
        if (object == null || owner.app.settings.user.uid == 0) {
            owner.pendingNotice = false;
            return;
        }
        Toast.makeText(owner.app.activity, owner.app.activity.getResources().getString(R.string.save_ing_profile), Toast.LENGTH_SHORT).show();
        // The object must be a JSONObject; any other type throws ClassCastException out of handle,
        // because this cast sits outside both try blocks.
        JSONObject json = (JSONObject) object;

        try {
            // A missing nick key throws inside this try and is ignored, so the update request is
            // still sent.
            if (!json.getString("nick").equals(owner.app.settings.user.nickname)) {
                // The changed flag is cleared only when the nick differs from the session nick.
                owner.app.settings.user.changed = false;
                owner.app.pageManager.show(owner.app.container, owner.app.activity.getString(R.string.info_update_notice), owner.app.activity.getString(R.string.info_update_notice_st), owner.app.activity.getString(R.string.info_update_notice_nick), null);
            }
        } catch (Exception e) {
        }

        try {
            // If the request throws, the failure goes to dataCallback.showToast, the same object
            // that handles a normal reply.
            owner.api.requestByName("updateProfile", json.toString(), owner.dataCallback);
        } catch (Exception e) {
            owner.dataCallback.showToast(2131034376);
        }
    }
}

/*
 * Handles the profile info reply for MyMedalPage. On code 0 it shows the icon of the medal in
 * data.info in profileAvatar, or clears the image and sets the error drawable when there is none.
 * It then requests the medal list with medalsCallback. Other codes show the server's msg or a
 * fallback toast, and the medal adapter is notified in every case.
 */
package net.norlalin.keiko.page;

import android.os.Build;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class MedalInfoCallback extends JsonResponseHandler {
    final MyMedalPage owner;

    MedalInfoCallback(MyMedalPage owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        try {
            int code = response.getInt("code");
            if (code == 0) {
                JSONObject data = response.getJSONObject("data").getJSONObject("info");
                if (data.has("medal")) {
                    JSONObject medal = data.getJSONObject("medal");
                    this.owner.currentMedalName = medal.getString("name");
                    // replaceAll strips one trailing slash from apiBase before the icon path is
                    // appended, so "a/" plus "/m.png" gives "a/m.png".
                    this.owner.imageLoader.displayImage(this.owner.app.settings.apiBase.replaceAll("/$", "") + medal.getString("icon"), this.owner.profileAvatar, this.owner.smallIconOptions);
                    // View.setBackground exists only from API 16, so older devices skip the
                    // background change.
                    if (Build.VERSION.SDK_INT >= 16) {
                        this.owner.profileAvatar.setBackground(null);
                    }
                } else {
                    this.owner.imageLoader.displayImage(null, this.owner.profileAvatar, this.owner.smallIconOptions);
                    if (Build.VERSION.SDK_INT >= 16) {
                        this.owner.profileAvatar.setBackground(this.owner.app.activity.getResources().getDrawable(R.drawable.image_error));
                    }
                }
                // The medal list request is sent only after a code-0 reply, once the avatar and,
                // when a medal is present, currentMedalName are updated.
                this.owner.apiClient.requestByName("myMedals", "{}", this.owner.medalsCallback);
            } else if (response.has("msg")) {
                Toast.makeText(this.owner.app.activity, response.getString("msg"),      Toast.LENGTH_SHORT).show();
            } else {
                this.showToast(2131034373);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.showToast(2131034373);
        }
        this.owner.medalAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }
}

/*
 * Handles the server's reply to a medal action for MyMedalPage. Code 0 calls requestProfile to
 * reload the profile; any other code shows the server's msg, or a fallback string, as a toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class MedalActionCallback extends JsonResponseHandler {
    final MyMedalPage owner;

    MedalActionCallback(MyMedalPage owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        try {
            int code = response.getInt("code");
            if (code == 0) {
                this.owner.requestProfile();
            } else if (response.has("msg")) {
                Toast.makeText(this.owner.app.activity, response.getString("msg"),      Toast.LENGTH_SHORT).show();
            } else {
                this.showToast(2131034373);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.showToast(2131034373);
        }
        // Runs after every branch, including a parse failure, so the medal list redraws whatever
        // the outcome.
        this.owner.medalAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }
}

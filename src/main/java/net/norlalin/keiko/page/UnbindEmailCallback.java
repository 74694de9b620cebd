/*
 * Handles the reply to an email unbind request from the bind page. Code 0 confirms, clears the
 * stored email, marks the user as changed and navigates back. Failures toast the server message if
 * there is one and restore the next button through showToast, which then passes to the base
 * handler.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class UnbindEmailCallback extends JsonResponseHandler{
    final BindAccountPage page;
    UnbindEmailCallback(BindAccountPage page) { super(); this.page = page;}
    @Override
    public void onResponse(JSONObject dataJson) {
        try {
            if (dataJson.getInt("code") == 0) {
                Toast.makeText(page.app.activity, page.app.activity.getResources().getString(R.string.ba_Unbound), Toast.LENGTH_SHORT).show();
                // The email is emptied in the local user record, and changed is set to flag the
                // change.
                page.app.settings.user.email = "";
                page.app.settings.user.changed = true;
                page.app.goBack();
            } else {
                if (dataJson.has("msg")) {
                    Toast.makeText(page.app.activity, dataJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    // -1 is passed because the server message was already toasted; without one, a
                    // fixed resource id is reported.
                    showToast(-1);
                } else {
                    showToast(2131034373);
                }
            }
        } catch (Exception e){
            // JSON errors, such as a missing code field, also restore the button.
            showToast(2131034373);
        }
    }
    @Override
    public void showToast(int id) {
        page.nextButton.setEnabled(true);
        page.nextButton.setText(page.app.activity.getString(R.string.en_Next));
        super.showToast(id);
    }
}

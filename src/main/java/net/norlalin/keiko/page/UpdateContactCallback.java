/*
 * Handles the reply to a phone or email change from the bind page. Code 0 confirms, writes the
 * returned value into the local user record and navigates back. Failures toast the server message
 * if there is one and restore the next button through showToast before the base handler runs.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class UpdateContactCallback extends JsonResponseHandler{
    final BindAccountPage page;
    UpdateContactCallback(BindAccountPage page) { super(); this.page = page;}
    @Override
    public void onResponse(JSONObject dataJson) {
        try {
            if (dataJson.getInt("code") == 0) {
                Toast.makeText(page.app.activity, page.app.activity.getResources().getString(R.string.pB_Edited), Toast.LENGTH_SHORT).show();
                JSONObject retData;
                // getJSONObject throws when data is missing. A success code without data therefore
                // reaches the catch and reports an error after the success toast.
                retData = dataJson.getJSONObject("data");
                // Only one field is written, and phone wins if data has both. With neither,
                // nothing is written but changed is still set.
                if(retData.has("phone")){
                    page.app.settings.user.phone = retData.getString("phone");
                }else if(retData.has("email")){
                    page.app.settings.user.email = retData.getString("email");
                }
                // Marked changed after the field is written, so the profile redraws with it.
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

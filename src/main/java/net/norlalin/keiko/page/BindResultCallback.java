/*
 * Handles the reply to a code request. Code 0 opens the code panel; any other reply, or a parse
 * error, shows a toast and restores the submit button for another try.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.R;

class BindResultCallback extends JsonResponseHandler {
    final BindAccountPage page;

    BindResultCallback(BindAccountPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject res) {
        try {
            if (res.getInt("code") == 0) {
                page.showCodePanel();
            } else if (res.has("msg")) {
                Toast.makeText(page.app.activity, res.getString("msg"), 0).show();
                // The server message is already shown; this call runs the override below to
                // restore the submit button.
                this.showToast(-1);
            } else {
                this.showToast(2131034373);
            }
        } catch (Exception e) {
            this.showToast(2131034373);
        }

    }

    @Override
    public void showToast(int tip) {
        page.submitButton.setEnabled(true);
        page.submitButton.setText((page.app.activity.getString(R.string.login_get_code)));
        super.showToast(tip);
    }

}

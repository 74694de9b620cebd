/*
 * Handles the server's JSON reply for the sign box dialog, updating the stored ticket count and
 * availability, then refreshing the user page and the dialog. Success, a server message and
 * anything else each end in a toast followed by a dialog refresh.
 */
package net.norlalin.keiko.comment;

import android.widget.Toast;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.R;

class ExchangeCallback extends JsonResponseHandler {
    final SignBoxDialog parent;

    ExchangeCallback(SignBoxDialog dialog) {
        super();
        this.parent  = dialog;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                JSONObject data = json.getJSONObject("data");
                // Every "A" in the notice becomes data.plus and every "B" becomes data.now, so
                // plus 5 and now 12 yield those numbers in place of the letters.
                String msg = this.parent.app.activity.getString(R.string.ticketed_notice)
                    .replace("A", data.getInt("plus") + "").replace("B", data.getInt("now") + "")
                    + "\n" + this.parent.app.activity.getString(R.string.ticket_notice);
                Toast.makeText(this.parent.app.activity, msg, Toast.LENGTH_SHORT).show();
                this.parent.app.settings.user.tickets = data.getInt("now");
                this.parent.app.settings.user.ticketAvailable = false;
                this.parent.app.mainPage.myPage.refreshData();
                this.parent.refreshTicketState();
            } else if(json.has("msg")) {
                Toast.makeText(this.parent.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                // Only code 3002 clears availability; other message-bearing error codes leave it
                // unchanged.
                if(json.getInt("code") == 3002) {
                    this.parent.app.settings.user.ticketAvailable = false;
                }
                this.parent.app.mainPage.myPage.refreshData();
                this.parent.refreshTicketState();
            } else {
                this.showToast(2131034373);
            }
        } catch (Exception err) {
            // A missing key or wrong-typed field in the reply lands here with the same fallback
            // toast.
            this.showToast(2131034373);
        }
    }

    @Override
    public void showToast(int resId) {
        // Overriding this makes every fallback toast also refresh the dialog's ticket state.
        super.showToast(resId);
        this.parent.refreshTicketState();
    }
}

/*
 * Handles the server's reply to a daily check-in sent from the sign box dialog, and updates the
 * stored user state, the dialog and my page to match. Code 0 applies the returned day count and
 * reward. A reply that carries a message shows that message, then either marks the day as done or
 * makes the sign button usable again. Any other reply, and any parsing error, goes through
 * showToast, which restores the button before showing the shared failure message.
 */
package net.norlalin.keiko.comment;

import android.widget.Toast;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.R;

class CheckInCallback extends JsonResponseHandler {
    final SignBoxDialog parent;

    CheckInCallback(SignBoxDialog dialog) {
        super();
        this.parent    = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if(response.getInt("code") == 0) {
                JSONObject data = response.getJSONObject("data");
                // The "A" and "B" placeholders in the notice take the returned day and total. For
                // example, day 3 and total 15 put 3 and 15 into the text.
                Toast.makeText(this.parent.app.activity, this.parent.app.activity.getString(R.string.singed_notice).replace("A", data.getInt("day") + "").replace("B", data.getInt("total") + ""), Toast.LENGTH_SHORT).show();
                this.parent.app.settings.user.points += data.getInt("total");
                this.parent.app.settings.user.signDays = data.getInt("day");
                // A successful check-in also opens the ticket exchange, so both flags are set in
                // one assignment.
                this.parent.app.settings.user.signedToday = this.parent.app.settings.user.ticketAvailable = true;
                this.parent.refreshSignState();
                this.parent.refreshTicketState();

                this.parent.app.mainPage.myPage.updateCheckInState();
                this.parent.app.mainPage.myPage.updateCoinText();
            } else if(response.has("msg")) {
                Toast.makeText(this.parent.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                // Code 3002 sets only the signed and ticket flags; points and days stay unchanged,
                // and the dialog still shows the signed state.
                if(response.getInt("code") == 3002) {
                    this.parent.app.settings.user.signedToday = this.parent.app.settings.user.ticketAvailable = true;
                    this.parent.refreshSignState();
                    this.parent.refreshTicketState();
                    this.parent.app.mainPage.myPage.updateCheckInState();
                } else {
                    // For any other messaged error, the button text and enabled state are put back
                    // so the user can try again.
                    this.parent.signStatusText.setText(this.parent.app.activity.getString(R.string.sign));
                    this.parent.signButton.setEnabled(true);
                }
            } else {
                this.showToast(2131034373);
            }
        } catch (Exception err) {
            this.showToast(2131034373);
        }
    }

    @Override
    public void showToast(int messageId) {
        this.parent.app.mainPage.myPage.updateCheckInState();
        this.parent.signStatusText.setText(this.parent.app.activity.getString(R.string.sign));
        this.parent.signButton.setEnabled(true);
        super.showToast(messageId);
    }
}

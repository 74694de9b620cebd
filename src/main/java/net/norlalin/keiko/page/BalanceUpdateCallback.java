/*
 * Handles the server reply for a monthly ticket balance update on the book page. On code 0 it
 * shows the tickets gained and the new total, stores "now" as the user's ticket count, flags the
 * user as changed and passes the count to tagStore. Any other reply with "msg" shows that text and
 * picks which tagStore control to re-enable. Replies without a message, and any exception (such as
 * a missing "data" or "plus" key), go through the overridden showToast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Callback for updating the user's monthly ticket count
 */
class BalanceUpdateCallback extends JsonResponseHandler {
    final BookDetailPage page;

    BalanceUpdateCallback(BookDetailPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // getInt throws when "code" is absent, which sends the reply to the catch block.
            if (json.getInt("code") == 0) {
                JSONObject data = json.getJSONObject("data");

                // String.replace swaps every letter A and B in the resource text, not only
                // placeholders; with plus 3 and now 10, each A becomes 3 and each B becomes 10.
                Toast.makeText(page.app.activity,
                                page.app.activity.getString(R.string.ticketed_notice)
                                        .replace("A", "" + data.getInt("plus"))
                                        .replace("B", "" + data.getInt("now")) +
                                "\n" +
                                page.app.activity.getString(R.string.ticket_notice),
                                Toast.LENGTH_SHORT)
                        .show();

                // The server's "now" replaces the stored count outright rather than adding "plus"
                // to the old value.
                page.app.settings.user.tickets = data.getInt("now");
                page.app.settings.user.changed = true;

                // The value just stored is passed on, so tagStore shows the same number the user
                // settings hold.
                page.app.tagStore.updateCount(page.app.settings.user.tickets);
            } // Success
            else if (json.has("msg")) {
                Toast.makeText(page.app.activity,
                                json.getString("msg"), Toast.LENGTH_SHORT)
                        .show();

                // Code 3002 marks the balance insufficient and the user as changed; any other coded
                // message shows the update error.
                if (json.getInt("code") == 3002) {
                    page.app.tagStore.enableActionButton();
                    page.app.settings.user.changed = true;
                }
                else {
                    page.app.tagStore.enableConfirm();
                }
            } // Server message
            else {
                showToast(2131034373);
            } // Unknown error
        } catch (Exception error) {
            showToast(2131034373);
        }
    }

    /**
     * The base toast comes first, then confirm is re-enabled, so every error path leaves the
     * confirm control usable.
     */
    @Override
    public void showToast(int resId) {
        super.showToast(resId);

        page.app.tagStore.enableConfirm();
    }
}

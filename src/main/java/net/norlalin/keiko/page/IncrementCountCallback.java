/*
 * Handles the server reply after spending one monthly ticket on the book. On code 0 it shows
 * success, raises the ticket count displayed on the page by one, lowers the user's stored tickets
 * and closes the tagStore panel with cancel. A reply with "msg" shows that text and re-enables
 * confirm. Other replies and exceptions go through the overridden showToast, which re-enables
 * confirm before the base toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Callback that increments the book's counter and spends one monthly ticket
 */
class IncrementCountCallback extends JsonResponseHandler {
    final BookDetailPage page;

    IncrementCountCallback(BookDetailPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                Toast.makeText(page.app.activity,
                                page.app.activity.getString(R.string.ticket_success),
                                Toast.LENGTH_SHORT)
                        .show();

                // The shown count is parsed back from the text view, so "12" becomes "13".
                // Non-numeric text throws and is handled by the catch block.
                page.monthlyTicketText.setText("" + (Integer.valueOf(page.monthlyTicketText.getText().toString()) + 1));

                --page.app.settings.user.tickets;
                // One ticket is spent per success; the clamp keeps the balance at zero or above, so
                // 0 stays 0.
                page.app.settings.user.tickets = Math.max(0, page.app.settings.user.tickets);
                page.app.settings.user.changed = true;

                // Cancel runs only on success; every failure path re-enables confirm instead.
                page.app.tagStore.cancel();
            } // Success
            else if (json.has("msg")) {
                Toast.makeText(page.app.activity,
                                json.getString("msg"), Toast.LENGTH_SHORT)
                        .show();

                page.app.tagStore.enableConfirm();
            } // Server message
            else {
                showToast(2131034373);
            } // Unknown error
        } catch (Exception error) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int resId) {
        page.app.tagStore.enableConfirm();

        super.showToast(resId);
    }
}

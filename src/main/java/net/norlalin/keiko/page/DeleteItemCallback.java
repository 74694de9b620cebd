package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * "commentCreate" response of the book page: closes and clears the input, drops the draft and
 * reloads the book with its comments.
 */
class DeleteItemCallback extends JsonResponseHandler {
    /**
     * Page whose comment input and draft this callback updates.
     */
    final BookDetailPage page;

    DeleteItemCallback(BookDetailPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Only code 0 counts as success; any other code goes to the message branch or the
            // generic error.
            if (json.getInt("code") == 0) {
                page.app.historyStore.clearInput();

                Toast.makeText(page.app.activity,
                                page.app.activity.getString(R.string.comment_success),
                                Toast.LENGTH_SHORT)
                        .show();

                page.reloadBook();

                // The draft is dropped only after the server confirms the comment.
                page.app.settings.drafts.remove(page.bookId);
            } // Finished
            else if (json.has("msg")) {
                Toast.makeText(page.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                page.app.historyStore.resetSending();
            } // Server message
            else {
                showToast(2131034373);
            } // Unknown error
        } catch (Exception error) {
            showToast(2131034373);
        } // Parse failed
    }

    /**
     * Every error path ends the panel's sending state before the base toast, so the input does not stay
     * locked.
     */
    @Override
    public void showToast(int resId) {
        page.app.historyStore.resetSending();

        super.showToast(resId);
    }
}

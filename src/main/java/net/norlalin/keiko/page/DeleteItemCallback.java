package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Callback for deleting a book from the bookshelf
 */
class DeleteItemCallback extends JsonResponseHandler {
    /**
     * Page whose loading state, shelf ids and delete button this callback updates.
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
                page.app.loadingState.finish();

                Toast.makeText(page.app.context,
                                page.app.context.getString(2131296343),
                                Toast.LENGTH_SHORT)
                        .show();

                page.deleteButton.performClick();

                // The book id leaves the local shelf set only after the server confirms the
                // delete.
                page.app.userData.shelfIds.remove(page.bookId);
            } // Finished
            else if (json.has("msg")) {
                Toast.makeText(page.app.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                page.app.loadingState.reset();
            } // Server message
            else {
                showToast(2131034373);
            } // Unknown error
        } catch (Exception error) {
            showToast(2131034373);
        } // Parse failed
    }

    /**
     * Every error path resets the loading state before the base toast, so the page does not stay
     * loading.
     */
    @Override
    public void showToast(int resId) {
        page.app.loadingState.reset();

        super.showToast(resId);
    }
}

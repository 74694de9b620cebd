/*
 * Handler for the book detail page's input dialog. It reads the trimmed input, sends it with the
 * book id to the comment API and shows a toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;

/**
 * The report input: sends the reason as "reportBook". Empty input is refused with a toast.
 */
class ReportBookHandler extends DefaultHandler {
    final BookDetailPage page;

    ReportBookHandler(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        String inputText = page.app.downloadManager.getText().trim();
        if (inputText.equals("")) {
            Toast.makeText(page.app.activity, page.app.activity.getString(R.string.empty_input), Toast.LENGTH_SHORT).show();
            // An empty or blank input returns true before anything is sent.
            return true;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("bid", page.bookId);
            params.put("message", inputText);
            // The reply goes to supportHandler. An exception while building or sending is
            // swallowed, and the submitted toast still shows.
            page.commentApi.requestByName("reportBook", params.toString(), page.supportHandler);
        } catch (Exception e) {
        }
        Toast.makeText(page.app.activity, page.app.activity.getString(R.string.report_submitted), Toast.LENGTH_SHORT).show();
        // After sending, the result is whatever the base isBusy returns.
        return super.isBusy();
    }
}

/*
 * Parses the live book-info response. For code 0 it keeps the data in page.bookResponse and copies
 * flags from the statistics block into page.statsJson. It then loads the cover and book when the
 * page is visible, or marks them for a later refresh. A non-zero code with "msg" toasts that
 * message and shows the load-failed state. Other failures go through showToast: id 2131034373
 * reports the failure, and any other id reads the cached book file with a new FileReadThread.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import java.io.File;

import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.sync.FileReadThread;

import org.json.JSONObject;

class BookInfoResponseHandler extends JsonResponseHandler {

    final BookDetailPage page;

    BookInfoResponseHandler(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared for a live response; StatResponseHandler, which parses the cached copy, sets it
        // to true.
        page.statsReady = false;
        page.refreshLayout.setRefreshing(false);

        try {
            if (response.getInt("code") == 0) {
                // The "__ori__" block is read only when translateText is on; if it is missing, the
                // catch takes over.
                if (page.app.settings.prefs.translateText)
                    page.offlineBookJson = response.getJSONObject("__ori__").getJSONObject("data");

                page.bookResponse = response.getJSONObject("data");
                JSONObject rawStatistics = page.bookResponse.getJSONObject("statistics");
                // statsJson is the nested object itself, so the puts below add keys inside
                // bookResponse as well.
                page.statsJson = rawStatistics.getJSONObject("statistics");
                // Flattens camelCase fields into snake_case keys, e.g. isFaved true becomes is_fav
                // true and lastRead 12 becomes last_read 12.
                page.statsJson.put("is_fav", rawStatistics.getBoolean("isFaved"));
                page.statsJson.put("last_read", rawStatistics.getInt("lastRead"));
                page.statsJson.put("self_reward", rawStatistics.getInt("selfReward"));
                page.statsJson.put("can_ticket", rawStatistics.getBoolean("canGiveTicket"));
                page.statsJson.put("can_reward", rawStatistics.getBoolean("canReward"));

                JSONObject monthlyStats = page.statsJson.getJSONObject("monthly");
                // monthly.supp is copied as a double to the top-level key m_supp, e.g. 3.5 becomes
                // m_supp 3.5.
                page.statsJson.put("m_supp", monthlyStats.getDouble("supp"));

                // Renders only when visibleState is 1. Otherwise needsRefresh defers the render.
                if (page.visibleState == 1) {
                    page.imageLoader.displayImage(page.coverUrl, page.blurCoverView, page.roundOptions, page.coverLoadListener);
                    page.loadBook();
                } else
                    page.needsRefresh = true;
            } else if (response.has("msg")) {
                Toast.makeText(page.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                page.showLoadFailed();
            } else
                showToast(2131034373);
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing key or wrong type above, such as a response without "statistics", ends
            // here with the generic failure id.
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int message) {
        // Only the failure id reaches this branch: it shows the message, stops the refresh spinner
        // and shows the load-failed state.
        if (message == 2131034373) {
            super.showToast(message);
            page.refreshLayout.setRefreshing(false);
            page.showLoadFailed();
        } else {
            // other errors fall back to the locally saved copy of the book
            File localContent = new File(page.app.bootstrap.getCacheDir() + "/" + page.bookId + "/book");

            // For bookId 42 the file is <cacheDir>/42/book. If it does not exist, the call
            // recurses once with the failure id, which takes the first branch.
            if (localContent.exists()) {
                try {
                    // A previous reader is cancelled before it is replaced. If fileReader is still
                    // null the call throws, and the exception is ignored.
                    page.fileReader.cancel();
                } catch (Exception ignored) {

                }

                // page.eventSink is passed to the new reader, and the thread starts at once.
                page.fileReader = new FileReadThread(localContent, true, page.eventSink);
                page.fileReader.start();
            } else
                showToast(2131034373);
        }
    }
}

/*
 * Handles event 1 by parsing eventData as book data. It fills statsJson with is_fav, last_read and
 * self_reward only, without the ticket, reward and m_supp keys the live handler adds. It then
 * stops the refresh spinner, sets statsReady and renders or defers like BookInfoResponseHandler.
 * Other event codes are ignored, and a parse failure shows the failure state through
 * bookInfoHandler.showToast.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.EventSink;

import org.json.JSONObject;

class StatResponseHandler extends EventSink {

    final BookDetailPage page;

    StatResponseHandler(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onEventWithData(int what, Object eventData) {
        if (what == 1) {
            try {
                // Parses the string form of eventData: the saved copy of the live response's data.
                page.bookResponse = new JSONObject(eventData.toString());
                JSONObject rawStatistics = page.bookResponse.getJSONObject("statistics");
                page.statsJson = rawStatistics.getJSONObject("statistics");
                page.statsJson.put("is_fav", rawStatistics.getBoolean("isFaved"));
                page.statsJson.put("last_read", rawStatistics.getInt("lastRead"));
                page.statsJson.put("self_reward", rawStatistics.getInt("selfReward"));
                page.refreshLayout.setRefreshing(false);
                // Set true on this path; BookInfoResponseHandler sets it false for a live
                // response.
                page.statsReady = true;

                if (page.visibleState == 1) {
                    page.imageLoader.displayImage(page.coverUrl, page.blurCoverView, page.roundOptions, page.coverLoadListener);
                    page.loadBook();
                } else
                    page.needsRefresh = true;
            } catch (Exception e) {
                // Uses the failure id, so the failure branch runs rather than another cache read.
                page.bookInfoHandler.showToast(2131034373);
            }
        }
    }
}

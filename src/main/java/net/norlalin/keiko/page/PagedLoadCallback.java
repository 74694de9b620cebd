/*
 * Handles one page of article results for an ArticleListPage tab, whose index comes from this
 * handler's tag. On success it records the current page and the page count, then renders the items
 * at once if the page is visible or stores them for later. On failure it shows a toast and ends
 * the tab's loading state.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;

class PagedLoadCallback extends JsonResponseHandler {
    final ArticleListPage page;

    PagedLoadCallback(ArticleListPage p) {
        super();
        page = p;
    }

    @Override
    public void onResponse(JSONObject res) {
        try {
            int pageIndex = Integer.valueOf(this.getTag().toString());
            if (res.getInt("code") == 0) {
                JSONObject data = res.getJSONObject("data");
                page.pages[pageIndex] = data.getJSONObject("pages").getInt("page");
                // 20 items per page, rounded up: a total of 45 gives 3 pages, and 0 gives 0.
                page.pageCounts[pageIndex] = (int)Math.ceil((double)((float)data.getJSONObject("pages").getInt("total") / 20.0F));
                // A visibleState of 1 renders now; any other state leaves the items in
                // pendingIndex and pendingData.
                if (page.visibleState == 1) {
                    page.renderArticles(pageIndex, data.getJSONArray("items"));
                } else {
                    page.pendingIndex = pageIndex;
                    page.pendingData = data.getJSONArray("items");
                }
            } else if (res.has("msg")) {
                Toast.makeText(page.app.activity, res.getString("msg"), 0).show();
                stopLoading();
            } else {
                this.showToast(2131034373);
                stopLoading();
            }
        } catch (Exception e) {
            this.showToast(2131034373);
            stopLoading();
        }

    }

    /**
     * Ends this tab's loading state, so it can load again.
     */
    private void stopLoading() {
        // Exceptions are swallowed, e.g. a tag that is not a number.
        try {
            int pageIndex = Integer.valueOf(this.getTag().toString());
            page.hideLoadingFooter(pageIndex);
            page.refreshLayouts[pageIndex].setRefreshing(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void showToast(int tip) {
        super.showToast(tip);
    }
}

/*
 * Handles the reply to an unfavorite request. Code 0 or 4200 calls dropFavorite(true); any other
 * code or an exception shows an unknown-error toast and calls dropFavorite(false). Both paths then
 * refresh the favorite button.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class UnfavoriteCallback extends JsonResponseHandler {
    final BookDetailPage page;

    UnfavoriteCallback(BookDetailPage detailPage) {
        super();
        this.page = detailPage;
    }

    @Override
    public void onResponse(JSONObject data) {
        try {
            if (0 == data.getInt("code") || 4200 == data.getInt("code")) {
                this.page.dropFavorite(true);
                this.page.refreshFavButton();
                return;
            }
            showToast(R.id.error_unknown);
        } catch (Exception exception) {
            showToast(R.id.error_unknown);
        }
    }

    /**
     * Every failure path arrives here, so the toast, dropFavorite(false) and the button refresh
     * always happen together.
     */
    @Override
    public void showToast(int resourceId) {
        super.showToast(resourceId);
        this.page.dropFavorite(false);
        this.page.refreshFavButton();
    }
}

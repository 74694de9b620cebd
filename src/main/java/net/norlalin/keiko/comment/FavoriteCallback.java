/*
 * Handles the reply to a favorite request. Code 0 or 4200 calls saveFavorite(true); any other code
 * or an exception shows an unknown-error toast and calls saveFavorite(false). Both paths then
 * refresh the favorite button.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class FavoriteCallback extends JsonResponseHandler {
    final BookDetailPage page;

    FavoriteCallback(BookDetailPage detailPage) {
        super();
        this.page = detailPage;
    }

    @Override
    public void onResponse(JSONObject data) {
        try {
            if (0 == data.getInt("code") || 4200 == data.getInt("code")) {
                this.page.saveFavorite(true);
                this.page.refreshFavButton();
                return;
            }
            showToast(R.id.error_unknown);
        } catch (Exception exception) {
            showToast(R.id.error_unknown);
        }
    }

    /**
     * Every failure path ends here, so the toast, saveFavorite(false) and the button refresh
     * always happen together.
     */
    @Override
    public void showToast(int resourceId) {
        super.showToast(resourceId);
        this.page.saveFavorite(false);
        this.page.refreshFavButton();
    }
}

package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Callback for favoriting a book
 */
class FavoriteCallback extends JsonResponseHandler {
    final BookDetailPage page;

    FavoriteCallback(BookDetailPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Codes 0 and 4200 both count as success; any other code or a parse failure reverts
            // through showToast.
            if (json.getInt("code") == 0 || json.getInt("code") == 4200) {
                page.addFavorite(true);
                page.updateFavButton();
            }// Success //
            else {
                showToast(2131034373);
            } // Unknown error
        } catch (Exception error) {
            showToast(2131034373);
        } // Parse failed
    }

    /**
     * After the base toast, the page is set back through addFavorite(false) and the button is
     * refreshed.
     */
    @Override
    public void showToast(int resId) {
        super.showToast(resId);

        page.addFavorite(false);
        page.updateFavButton();
    }
}

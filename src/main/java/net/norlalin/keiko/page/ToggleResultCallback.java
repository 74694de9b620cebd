/*
 * Finishes removing a favorite once the server replies. Code 0 or 4200 counts as success; any
 * other code or a parse error counts as failure.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class ToggleResultCallback extends JsonResponseHandler {
    final FavoritePage owner;

    ToggleResultCallback(FavoritePage owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject res) {
        try {
            if (res.getInt("code") == 0 || res.getInt("code") == 4200) {
                owner.finishCancelFavorite(true);
            } else {
                showToast(2131034373);
            }
        } catch (Exception ignore) {
            showToast(2131034373);
        }
    }

    /**
     * All failure paths end here, so finishCancelFavorite(false) runs once, after the toast.
     */
    @Override
    public void showToast(int e) {
        super.showToast(e);
        owner.finishCancelFavorite(false);
    }
}

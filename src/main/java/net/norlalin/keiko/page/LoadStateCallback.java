/*
 * Passes the outcome of a request to owner.applyCancelFavorite: true when the response code counts
 * as success, false after an error toast.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class LoadStateCallback extends JsonResponseHandler {
    final BookSearchPage owner;
    LoadStateCallback(BookSearchPage o) {this.owner = o;}
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Code 4200 is accepted alongside 0 as success. Any other code, or a missing code
            // field (getInt throws), goes to showToast.
            if ((response.getInt("code")) == 0 || response.getInt("code") == 4200) {
                owner.applyCancelFavorite(true);
            } else {
                showToast(R.id.load_error);
            }
        } catch (Exception e) {
            showToast(R.id.load_error);
        }
    }
    @Override
    public void showToast(int message) {
        // Every failure path also calls applyCancelFavorite(false).
        super.showToast(message);
        owner.applyCancelFavorite(false);
    }
}

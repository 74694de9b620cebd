/*
 * Passes the data.names array of a successful response to owner.showHistory. Errors are silent:
 * showToast is overridden to do nothing, and a nonzero code, a missing data field or a parsing
 * exception leaves the history untouched.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class NamesCallback extends JsonResponseHandler {
    final BookSearchPage owner;
    NamesCallback(BookSearchPage p) {super();this.owner = p;}
    @Override
    public void showToast(int message) {}
    @Override
    public void onResponse(JSONObject response) {
        try {
            if ((response.getInt("code")) == 0) {
                if (response.has("data")) {
                    owner.showHistory(((response
                            .getJSONObject("data"))
                            .getJSONArray("names")));
                }
            }
        } catch (Exception e) {}
    }
}

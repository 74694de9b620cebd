/*
 * Handles searchSuggest replies: only code 0 with a data object passes its names array to
 * showSuggestions. Missing keys or malformed JSON are swallowed, leaving the current list
 * unchanged.
 */
package net.norlalin.keiko.page;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;

class SearchPageSuggestCallback extends JsonResponseHandler {
    final SearchPage page;
    SearchPageSuggestCallback(SearchPage _page) {
        page = _page;
    }



    @Override
    public void onResponse(JSONObject result) {
        try {
            int code = result.getInt("code");
            // Non-zero codes are ignored, so the previous suggestions stay on screen.
            if (code == 0) {
                if(result.has("data")) {
                    result = result.getJSONObject("data");
                    page.showSuggestions(result.getJSONArray("names"));
                }
            }
        } catch (Exception e) { }
    }

    @Override
    public void showToast(int msg) {
        // disable toast
    }
}

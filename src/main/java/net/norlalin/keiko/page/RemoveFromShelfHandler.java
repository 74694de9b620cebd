/*
 * Response handler for removing a book from the shelf. It reports to the article page through
 * access$10800: false for code 0 or 4200, true for any other code and on network failure.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Reply of bookCancelFavorite. Code 0 or 4200 (already removed) takes the book off the shelf.
 */
class RemoveFromShelfHandler extends JsonResponseHandler {
    final ArticlePage page;

    RemoveFromShelfHandler(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject responseJson) {
        // A missing code defaults to -1 and so counts as a failure.
        int code = responseJson.optInt("code", -1);
        ArticlePage.access$10800(page, code != 0 && code != 4200);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The base onFailure runs first, and the page is told afterwards.
        super.onFailure(statusCode, headers, responseBody, error);
        ArticlePage.access$10800(page, true);
    }
}

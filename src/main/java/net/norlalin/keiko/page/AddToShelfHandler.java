/*
 * Handles the reply to ArticlePage's add-to-shelf request. Success and failure both call
 * hideLoadingOverlay, which removes the overlay and queues a shelf refresh for signed-in users.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Reply of bookFavorite: the loading overlay goes away either way.
 */
class AddToShelfHandler extends JsonResponseHandler {
    final ArticlePage page;

    AddToShelfHandler(ArticlePage page) {
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject responseJson) {
        page.hideLoadingOverlay();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The base handler's failure handling runs before the overlay is removed.
        super.onFailure(statusCode, headers, responseBody, error);
        page.hideLoadingOverlay();
    }
}

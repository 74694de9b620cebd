/*
 * HTTP response handler that ignores both outcomes: its success and failure callbacks are empty,
 * so a request sent with it changes nothing on the page, whatever the server returns.
 */
package net.norlalin.keiko.page;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

class EmptyResponseHandler extends AsyncHttpResponseHandler {
    final ArticlePage page;

    EmptyResponseHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // AsyncHttpResponseHandler
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override // AsyncHttpResponseHandler
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}

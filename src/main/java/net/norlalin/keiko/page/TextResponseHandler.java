/*
 * Stores a prefetched chapter body from HTTP in prefetchedContent. An empty body, an exception
 * during conversion or a failed request all leave the field null, so a non-null value always holds
 * text.
 */
package net.norlalin.keiko.page;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

class TextResponseHandler extends AsyncHttpResponseHandler {
    final ArticlePage page;

    TextResponseHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // AsyncHttpResponseHandler
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            this.page.prefetchedContent = new String(responseBody);
            if (this.page.prefetchedContent.length() == 0) {
                this.page.prefetchedContent = null;
            }
        } catch (Exception e) {
            this.page.prefetchedContent = null;
        }
    }

    @Override // AsyncHttpResponseHandler
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        this.page.prefetchedContent = null;
    }
}

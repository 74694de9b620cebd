package net.norlalin.keiko.comment;

import cz.msebera.android.httpclient.Header;

/**
 * onSuccess and onFailure have empty bodies, so no response or error reaches owner.
 */
class HttpCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final AgreementPage owner;
    HttpCallback(AgreementPage owner) { this.owner = owner; }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Response is ignored
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Failure is ignored
    }
}

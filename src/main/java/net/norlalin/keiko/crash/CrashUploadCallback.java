/*
 * Response handler for the crash-log upload; onSuccess and onFailure are both empty, so status
 * codes, bodies and errors are dropped.
 */
package net.norlalin.keiko.crash;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CrashUploadCallback extends AsyncHttpResponseHandler {

    final CrashHandler crashHandler;

    CrashUploadCallback(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
    }

}

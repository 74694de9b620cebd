package net.norlalin.keiko.crash;

import a.a.a.a.e_2;

import com.a.a.a.g;

/**
 * Both overrides are empty, so the crash upload's response or error is discarded.
 */
class CrashUploadCallback extends g {

    final CrashHandler crashHandler;

    CrashUploadCallback(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] responseBody) {
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] responseBody,
            Throwable error) {
    }

}

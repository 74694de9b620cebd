package net.norlalin.keiko.comment;

import a.a.a.a.e_2;

/**
 * Both overloads of a have empty bodies, so no response or error reaches owner.
 */
class HttpCallback extends com.a.a.a.g {
    final ReaderHost owner;
    HttpCallback(ReaderHost owner) { this.owner = owner; }


    @Override
    public void a(int statusCode, e_2[] headers, byte[] responseBody) {
        // Response is ignored
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
        // Failure is ignored
    }
}

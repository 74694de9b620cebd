package net.norlalin.keiko.page;

import a.a.a.a.e_2;
import com.a.a.a.g;

/**
 * Both callbacks ignore their arguments, so no response or error changes the page.
 */
class EmptyResponseHandler extends g {
    final ArticlePage page;

    EmptyResponseHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // com.a.a.a.g
    public void a(int statusCode, e_2[] headers, byte[] responseBody) {
    }

    @Override // com.a.a.a.g
    public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
    }
}

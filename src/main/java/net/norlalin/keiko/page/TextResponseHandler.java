package net.norlalin.keiko.page;

import a.a.a.a.e_2;
import com.a.a.a.g;

class TextResponseHandler extends g {
    final ArticlePage page;

    TextResponseHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // com.a.a.a.g
    public void a(int statusCode, e_2[] headers, byte[] responseBody) {
        try {
            // Decoded with the platform default charset. An empty body, a decode exception, or the
            // four-argument callback all leave prefetchPath null.
            this.page.prefetchPath = new String(responseBody);
            if (this.page.prefetchPath.length() == 0) {
                this.page.prefetchPath = null;
            }
        } catch (Exception e) {
            this.page.prefetchPath = null;
        }
    }

    @Override // com.a.a.a.g
    public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
        this.page.prefetchPath = null;
    }
}

/*
 * Receives a chapter body over HTTP and stores it in the page's chapterPath, then prefetches the
 * next chapter and applies reader mode. In landscape before layout is ready it only marks the page
 * blocked. Failures restart the loading animation or set pendingTask to -1.
 */
package net.norlalin.keiko.page;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

class ContentResponseHandler extends AsyncHttpResponseHandler {
    final ArticlePage page;

    ContentResponseHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // AsyncHttpResponseHandler
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            this.page.chapterPath = new String(responseBody);
            if (this.page.chapterPath.length() == 0) {
                // An empty body is swapped for a fixed non-empty placeholder, so chapterPath is
                // never left empty.
                this.page.chapterPath = ":)";
            }
            // Rendering waits here; OrientationCheckRunnable calls applyReaderMode later when it
            // sees isBlocked.
            if (this.page.app.settings.style.landscape && !this.page.isLayoutPending) {
                this.page.isBlocked = true;
                return;
            }
            this.page.prefetchNextChapter();
            this.page.applyReaderMode();
        } catch (Exception e) {
            // An exception from any of these steps goes down the failure path, with all arguments
            // empty.
            onFailure(0, null, null, null);
        }
    }

    @Override // AsyncHttpResponseHandler
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (this.page.visibleState == 1) {
            this.page.restartLoadingAnim();
        } else {
            this.page.pendingTask = -1;
        }
    }
}

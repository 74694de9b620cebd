/*
 * Drives the WebViewFragment's toolbar from page load events. While a page loads, the progress bar
 * and stop button show; after it finishes, the reload button shows. Back and forward are refreshed
 * at both points. Every link the page follows is sent through the fragment's navigate.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.norlalin.keiko.R;

class WebPageClient extends WebViewClient {

    final WebViewFragment owner;

    WebPageClient(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL itself; navigate decides what
        // happens to it.
        owner.navigate(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.progressBar.setVisibility(View.VISIBLE);
        // The bar starts at 2% of the screen width until progress reports arrive.
        owner.progressParams.width = (int)(owner.app.displayMetrics.widthPixels * 0.02f);
        owner.progressBar.setLayoutParams(owner.progressParams);

        owner.reloadButton.setVisibility(View.GONE);
        owner.stopButton.setVisibility(View.VISIBLE);
        owner.updateNavButtons();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.progressBar.setVisibility(View.GONE);
        owner.reloadButton.setVisibility(View.VISIBLE);
        owner.stopButton.setVisibility(View.GONE);
        owner.updateNavButtons();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.error_text_ssl), Toast.LENGTH_SHORT).show();
        // Any SSL error cancels the load after showing a toast.
        handler.cancel();
    }
}

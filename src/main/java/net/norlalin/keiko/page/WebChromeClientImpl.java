/*
 * Feeds WebView progress, title and file-chooser events into a WebViewFragment. Progress sets the
 * bar width, the title fills titleView, and file picks go out as an activity result that
 * handleActivityResult answers.
 */
package net.norlalin.keiko.page;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.norlalin.keiko.R;

class WebChromeClientImpl extends WebChromeClient {

    final WebViewFragment owner;

    WebChromeClientImpl(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar width is the screen width times the percentage; for example, 50 on a 1080-pixel
        // screen gives 540.
        owner.progressParams.width = (int) (owner.app.displayMetrics.widthPixels * (newProgress / 100f));
        owner.progressBar.setLayoutParams(owner.progressParams);
        // At 100, the page client's finish handling also runs here and hides the bar.
        if (newProgress > 99) {
            owner.webViewClient.onPageFinished(owner.webView, owner.webView.getUrl());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        owner.titleView.setText(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        // A request that is still pending is answered with null first, so it is not left waiting.
        if (owner.filePathCallback != null) {
            owner.filePathCallback.onReceiveValue(null);
            owner.filePathCallback = null;
        }
        owner.filePathCallback = filePathCallback;
        try {
            Intent intent = fileChooserParams.createIntent();
            owner.app.activity.startActivityForResult(intent, R.id.request_file);
        } catch (Exception ex) {
            // After the callback is cleared, returning false tells the WebView that no chooser was
            // opened.
            owner.filePathCallback = null;
            return false;
        }
        return true;
    }
}

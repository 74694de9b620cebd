/*
 * Stops the owner's WebView loading on click, then refreshes the back and forward buttons.
 */
package net.norlalin.keiko.page;

import android.view.View;

class WebStopListener implements View.OnClickListener {

    final WebViewFragment owner;

    WebStopListener(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.webView.stopLoading();
        owner.updateNavButtons();
    }
}

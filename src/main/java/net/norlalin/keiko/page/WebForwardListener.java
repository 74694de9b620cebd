/*
 * Steps the owner's WebView forward one history entry on click, then refreshes the back and
 * forward buttons.
 */
package net.norlalin.keiko.page;

import android.view.View;

class WebForwardListener implements View.OnClickListener {

    final WebViewFragment owner;

    WebForwardListener(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.webView.goForward();
        owner.updateNavButtons();
    }
}

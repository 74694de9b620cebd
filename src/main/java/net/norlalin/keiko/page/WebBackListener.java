/*
 * Steps the owner's WebView back one history entry on click, then refreshes the back and forward
 * buttons.
 */
package net.norlalin.keiko.page;

import android.view.View;

class WebBackListener implements View.OnClickListener {

    final WebViewFragment owner;

    WebBackListener(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.webView.goBack();
        owner.updateNavButtons();
    }
}

/*
 * Reloads the owner's WebView on click, then refreshes the back and forward buttons.
 */
package net.norlalin.keiko.page;

import android.view.View;

class WebReloadListener implements View.OnClickListener {

    final WebViewFragment owner;

    WebReloadListener(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.webView.reload();
        owner.updateNavButtons();
    }
}

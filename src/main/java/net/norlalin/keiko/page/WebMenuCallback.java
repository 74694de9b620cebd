/*
 * Handles selections from the web page's menu. It reads the WebView's URL when an item is chosen,
 * not when the menu opened.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.ItemSelectCallback;

/**
 * Web page menu: 1 copies the current address, 2 opens it in the browser.
 */
class WebMenuCallback extends ItemSelectCallback {
    final WebViewFragment owner;

    WebMenuCallback(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int id) {
        String url = owner.webView.getUrl();
        // getUrl returns null before any page has loaded, and then neither action runs. Ids other
        // than 1 and 2 are ignored.
        if (url == null)
            return;
        if (id == 1)
            owner.app.clipboardManager.setText(url);
        else if (id == 2)
            owner.app.webNavigator.openInBrowser(url);
    }
}

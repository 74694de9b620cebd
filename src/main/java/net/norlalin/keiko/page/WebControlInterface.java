/*
 * Keeps a reference to its WebViewFragment for the JavaScript bridge to act on.
 */
package net.norlalin.keiko.page;

/**
 * The JavaScript bridge object "control" that the web page adds for the app's own domains. Its
 * methods are called only by the web pages, and none of them is known here.
 */
class WebControlInterface {
    final WebViewFragment owner;

    WebControlInterface(WebViewFragment owner) {
        this.owner = owner;
    }
}

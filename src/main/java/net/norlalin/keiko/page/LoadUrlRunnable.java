/*
 * Posted by WebViewFragment.trackPageStart to load the stored url, when open ran while the page
 * was not visible.
 */
package net.norlalin.keiko.page;

class LoadUrlRunnable implements Runnable {

    final WebViewFragment owner;

    LoadUrlRunnable(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.navigate(owner.url);
    }
}

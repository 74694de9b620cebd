/*
 * Runnable that calls refresh() on its HomePageView each time it runs.
 */
package net.norlalin.keiko.page;

/**
 * Posted by the HomePageView constructor: the first home request.
 */
class InitialLoadRunnable implements Runnable {
    final HomePageView page;

    InitialLoadRunnable(HomePageView page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refresh();
    }
}

/*
 * Holds one ArticlePage and refreshes that page's clock with the true flag each time it runs.
 */
package net.norlalin.keiko.page;

/**
 * Deferred call to updateClock(true), for use where a Runnable is expected.
 */
class ClockRunnable implements Runnable {
    final ArticlePage page;

    ClockRunnable(ArticlePage p) { page = p; }

    @Override
    public void run() { page.updateClock(true); }
}

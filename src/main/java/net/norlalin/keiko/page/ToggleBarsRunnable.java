package net.norlalin.keiko.page;

/**
 * Deferred call to showPageLabel(true), for use where a Runnable is expected.
 */
class ToggleBarsRunnable implements Runnable {
    final ArticlePage page;

    ToggleBarsRunnable(ArticlePage p) { page = p; }

    @Override
    public void run() { page.updateClock(true); }
}

/*
 * Runnable that calls the article page's recomputeLayout, so the call can be posted now and run
 * later.
 */
package net.norlalin.keiko.page;

class RecomputeLayoutRunnable implements Runnable {
    final ArticlePage page;

    RecomputeLayoutRunnable(ArticlePage p) { page = p; }

    @Override
    public void run() {
        // Deferred recomputeLayout. Unlike CounterTickRunnable, no counter changes.
        page.recomputeLayout();
    }
}

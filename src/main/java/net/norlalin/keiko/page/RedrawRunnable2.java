package net.norlalin.keiko.page;

class RedrawRunnable2 implements Runnable {
    final ArticlePage page;

    RedrawRunnable2(ArticlePage p) { page = p; }

    @Override
    public void run() {
        // Deferred recomputeLayout. Unlike CounterTickRunnable, no counter changes.
        page.recomputeLayout();
    }
}

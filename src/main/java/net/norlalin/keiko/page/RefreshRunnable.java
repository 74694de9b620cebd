package net.norlalin.keiko.page;

/**
 * Posted task that reloads the current chapter without changing any wait counter.
 */
class RefreshRunnable implements Runnable {
    final ArticlePage page;

    RefreshRunnable(ArticlePage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.page.loadChapter();
    }
}

package net.norlalin.keiko.page;

/**
 * Posted retry task that adds one to loadWaitCount before reloading the chapter, so repeated waits
 * are counted.
 */
class RefreshCountRunnable implements Runnable {
    final ArticlePage page;

    RefreshCountRunnable(ArticlePage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.page.loadWaitCount++;
        this.page.loadChapter();
    }
}

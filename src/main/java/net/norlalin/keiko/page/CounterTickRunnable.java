/*
 * Posted task that adds one to layoutWaitCount and then reruns the page's layout computation.
 */
package net.norlalin.keiko.page;

class CounterTickRunnable implements Runnable {
    final ArticlePage page;

    CounterTickRunnable(ArticlePage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.page.layoutWaitCount++;
        this.page.recomputeLayout();
    }
}

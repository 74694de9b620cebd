/*
 * Runs the page's renderItems when the root view processes this posted task.
 */
package net.norlalin.keiko.page;

class ReloadTask implements Runnable {
    final RewardUsersPage page;

    ReloadTask(RewardUsersPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.renderItems();
    }
}

/*
 * Runnable that calls ProfilePage.refreshData when run, so the refresh can be posted to run later.
 */
package net.norlalin.keiko.page;

class DeferredRefreshTask implements Runnable {
    final ProfilePage owner;

    DeferredRefreshTask(ProfilePage page) {
        owner = page;
    }

    @Override
    public void run() {
        owner.refreshData();
    }
}

package net.norlalin.keiko.page;

/**
 * Runnable that asks the owner's page to reload the user profile.
 */
class ProfileRefreshTask implements Runnable {
    final CountdownHandler2 owner;

    ProfileRefreshTask(CountdownHandler2 target) {
        this.owner = target;
    }

    @Override
    public void run() {
        owner.page.tickCountdown();
    }
}

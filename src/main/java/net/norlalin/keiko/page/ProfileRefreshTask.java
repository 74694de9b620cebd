/*
 * Each run calls tickCountdown on the page held by the countdown handler given at construction.
 */
package net.norlalin.keiko.page;

class ProfileRefreshTask implements Runnable {
    final ResetPasswordCountdownHandler owner;

    ProfileRefreshTask(ResetPasswordCountdownHandler target) {
        this.owner = target;
    }

    @Override
    public void run() {
        owner.page.tickCountdown();
    }
}

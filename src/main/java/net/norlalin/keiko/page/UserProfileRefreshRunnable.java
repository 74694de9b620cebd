/*
 * Wraps UserProfilePage.showUser as a Runnable, so it can be handed to code that schedules
 * Runnables.
 */
package net.norlalin.keiko.page;

/**
 * Calls showUser() on the profile page when run and keeps a reference to it until then.
 */
class UserProfileRefreshRunnable implements Runnable {
    final UserProfilePage page;

    UserProfileRefreshRunnable(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.showUser();
    }
}

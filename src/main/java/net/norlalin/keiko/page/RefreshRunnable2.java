package net.norlalin.keiko.page;

/**
 * Calls detach() on the profile page when run and keeps a reference to it until then.
 */
class RefreshRunnable2 implements Runnable {
    final UserProfilePage page;

    RefreshRunnable2(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.detach();
    }
}

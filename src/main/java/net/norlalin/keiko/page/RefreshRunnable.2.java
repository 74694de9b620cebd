package net.norlalin.keiko.page;

/**
 * Posted by trackPageStart to rebuild the list on the UI thread.
 */
class RefreshRunnable implements Runnable {
    final FileActionHandler owner;

    RefreshRunnable(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.detach();
    }
}

/*
 * Runnable that rebuilds its FileActionHandler's list by calling buildChapterList when it runs.
 */
package net.norlalin.keiko.page;

/**
 * Posted by trackPageStart to rebuild the list on the UI thread.
 */
class FileRefreshRunnable implements Runnable {
    final FileActionHandler owner;

    FileRefreshRunnable(FileActionHandler host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.buildChapterList();
    }
}

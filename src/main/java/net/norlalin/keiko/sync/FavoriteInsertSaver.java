/*
 * Background thread that saves favorites.fetchQueue, the ids queued for insertion, to the
 * bookshelf add file as a JSON array in queue order. SyncResetCallback overwrites the same file
 * with "[]" once the server accepts the batch.
 */
package net.norlalin.keiko.sync;

/**
 * background thread for saving the favorites waiting to be inserted
 */
public class FavoriteInsertSaver extends Thread {
    /**
     * the app
     */
    public net.norlalin.keiko.AppController app;

    /**
     * constructor
     */
    public FavoriteInsertSaver() {
        app = net.norlalin.keiko.AppController.getInstance();
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        org.json.JSONArray list = new org.json.JSONArray();
        // The queue is read by index directly, with no snapshot taken.
        int t = app.settings.favorites.fetchQueue.size();
        for (int cnt = 0; cnt < t; cnt++) {
            list.put(app.settings.favorites.fetchQueue.get(cnt));
        }

        app.bootstrap.writeText(app.bootstrap.getBookshelfAddFile(), list.toString());
    }

    /**
     * interrupt this thread
     */
    public void cancel() {
        this.interrupt();
    }
}

/*
 * Background thread that saves favorites.pushQueue, the ids queued for removal, to the bookshelf
 * remove file as a JSON array in queue order. SyncResetCallback overwrites the same file with "[]"
 * once the server accepts the batch.
 */
package net.norlalin.keiko.sync;

/**
 * background thread for saving the favorites waiting to be removed
 */
public class FavoriteRemoveSaver extends Thread {
    /**
     * the app
     */
    public net.norlalin.keiko.AppController app;

    /**
     * constructor
     */
    public FavoriteRemoveSaver() {
        app = net.norlalin.keiko.AppController.getInstance();
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        org.json.JSONArray list = new org.json.JSONArray();
        // The queue is read by index directly, with no snapshot taken.
        int t = app.settings.favorites.pushQueue.size();
        for (int cnt = 0; cnt < t; cnt++) {
            list.put(app.settings.favorites.pushQueue.get(cnt));
        }

        app.bootstrap.writeText(app.bootstrap.getBookshelfRemoveFile(), list.toString());
    }

    /**
     * interrupt this thread
     */
    public void cancel() {
        this.interrupt();
    }
}

/*
 * Background thread that writes reading-progress records to the bookshelf progress file as one
 * JSON array. It takes the values of favorites.localRecords followed by those of
 * favorites.pendingRecords. run does nothing if the thread was interrupted beforehand, and cancel
 * only sets that flag.
 */
package net.norlalin.keiko.sync;

/**
 * background thread for saving book records
 */
public class FavoriteBookSaver extends Thread {
    /**
     * the app
     */
    public net.norlalin.keiko.AppController app;

    /**
     * constructor
     */
    public FavoriteBookSaver() {
        app = net.norlalin.keiko.AppController.getInstance();
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        // Both maps are copied into one list first, with local records ahead of pending ones.
        java.util.ArrayList temp = new java.util.ArrayList();
        temp.addAll(app.settings.favorites.localRecords.values());
        temp.addAll(app.settings.favorites.pendingRecords.values());

        org.json.JSONArray list = new org.json.JSONArray();

        int t = temp.size();
        for (int cnt = 0; cnt < t; cnt++) {
            list.put(temp.get(cnt));
        }

        app.bootstrap.writeText(app.bootstrap.getBookshelfProgressFile(), list.toString());
    }

    /**
     * interrupt this thread
     */
    public void cancel() {
        this.interrupt();
    }
}

/*
 * Background thread that writes the favorites map (settings.favorites.records) to the bookshelf
 * file as one JSON array. run returns at once if the thread was already interrupted, and cancel
 * only sets that flag, so a write already under way still finishes.
 */
package net.norlalin.keiko.sync;

/**
 * background thread for saving the favorite books cache
 */
public class BookCacheSaver extends Thread {
    /**
     * the app
     */
    public net.norlalin.keiko.AppController app;

    /**
     * constructor
     */
    public BookCacheSaver() {
        app = net.norlalin.keiko.AppController.getInstance();
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        org.json.JSONArray list = new org.json.JSONArray();
        java.util.ArrayList temp = new java.util.ArrayList();
        // The map values are copied into a list before serializing, giving one array entry per
        // record.
        temp.addAll(app.settings.favorites.records.values());

        int t = temp.size();
        for (int cnt = 0; cnt < t; cnt++) {
            list.put(temp.get(cnt));
        }

        app.bootstrap.writeText(app.bootstrap.getBookshelfFile(), list.toString());
    }

    /**
     * interrupt this thread
     */
    public void cancel() {
        this.interrupt();
    }
}

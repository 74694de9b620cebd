/*
 * Writes the offline download index to disk on its own thread: run() turns every Comic in
 * app.settings.downloads.books into JSON, collects them in one array and writes its text to the
 * download task file. cancel() interrupts the thread, and run() checks that only once, before it
 * starts, so a cancel that comes later still lets the write finish.
 */
package net.norlalin.keiko.sync;

/**
 * background thread for saving the offline download index
 */
public class IndexSaver extends Thread {
    /**
     * the app
     */
    public net.norlalin.keiko.AppController app;

    public IndexSaver() {
        app = net.norlalin.keiko.AppController.getInstance();
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        java.util.ArrayList temp = new java.util.ArrayList();
        temp.addAll(app.settings.downloads.books.values());

        org.json.JSONArray list = new org.json.JSONArray();
        int t = temp.size();
        for (int cnt = 0; cnt < t; cnt++) {
            // Each value is cast to Comic, so a value of any other type in the books map makes
            // run() throw ClassCastException before anything is written.
            list.put(((net.norlalin.keiko.data.Comic) temp.get(cnt)).toJson());
        }

        // The same shape DownloadManager reads back at start.
        app.bootstrap.writeText(app.bootstrap.getDownloadTaskFile(), list.toString());
    }

    /**
     * interrupt this thread
     */
    public void cancel() {
        this.interrupt();
    }
}

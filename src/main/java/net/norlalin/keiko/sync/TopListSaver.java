/*
 * Background thread that writes the book history file. It copies app.settings.bookList(), sorts
 * the copy by each entry's "__up__" value with JsonKeyComparator, and writes the leading entries
 * of that order as a JSON array.
 */
package net.norlalin.keiko.sync;

/**
 * background thread for saving topList
 */
public class TopListSaver extends Thread {
    /**
     * the app
     */
    public net.norlalin.keiko.AppController app;

    /**
     * constructor
     */
    public TopListSaver() {
        app = net.norlalin.keiko.AppController.getInstance();
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        org.json.JSONArray list = new org.json.JSONArray();

        java.util.ArrayList temp = new java.util.ArrayList();
        temp.addAll(app.settings.bookList());

        java.util.Collections.sort(temp, new net.norlalin.keiko.lib.JsonKeyComparator("__up__"));

        // keep at most 50 entries
        int t = temp.size();
        // For example, 73 books write the first 50 after sorting, while 12 books write all 12.
        t = t > 50 ? 50 : t;
        for (int cnt = 0; cnt < t; cnt++) {
            list.put(temp.get(cnt));
        }

        app.bootstrap.writeText(app.bootstrap.getBookHistoryFile(), list.toString());
    }

    /**
     * interrupt this thread
     */
    public void cancel() {
        this.interrupt();
    }
}

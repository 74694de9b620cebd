package net.norlalin.keiko.sync;

import java.io.File;

import org.json.JSONObject;

/**
 * background thread for save book information
 */
public class BookWriter extends Thread {
    /**
     * app instance
     */
    public net.norlalin.keiko.AppController app;
    /**
     * the book id
     */
    private int bookId = 0;
    /**
     * local copy of book json
     */
    private String json;

    /**
     * constructor
     *
     * @param id   book id
     * @param data book json
     */
    public BookWriter(int id, JSONObject data) {
        app = net.norlalin.keiko.AppController.getInstance();
        // The JSON is turned into a string now, so later changes to data do not reach the file.
        json = data.toString();
        bookId = id;
    }

    @Override
    public void run() {
        if (isInterrupted()) {
            return;
        }

        // Each book gets its own directory named by id, created with any missing parents before
        // "book" is written inside it.
        File dir = new File(app.bootstrap.getCacheDir() + "/" + bookId + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(app.bootstrap.getCacheDir() + "/" + bookId + "/book");
        app.bootstrap.writeText(file, json);
    }
}

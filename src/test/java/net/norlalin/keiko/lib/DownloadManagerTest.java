/*
 * Runs a one-chapter download from start to end. saveBook registers chapter 10111 of book 101, a
 * BookDownloader thread fetches its text from the local ApiServer into cachePath/101/10111, and
 * the download task file records status 1. Rebuilt settings must report the chapter state and the
 * book state as 1. deleteBook must then remove the book from the task file, which a new
 * DownloadManager reads.
 */
package net.norlalin.keiko.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.data.Chapter;
import net.norlalin.keiko.server.ApiServer;
import net.norlalin.keiko.sync.BookDownloader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Test
    public void chaptersAreDownloadedAndTheIndexIsSavedAndReloaded() throws Exception {
        ApiServer server = ApiServer.start(0);
        AppController app = TestApp.wire(server.apiUrl());
        // No page stack here: the downloader's events go nowhere.
        app.settings.downloads.callback = new EventSink();
        SparseArray chapters = new SparseArray();
        chapters.put(10111, new Chapter(180, new ArrayList(), 0, 0));
        // One chapter is registered under book 101 with chapter key 10111; the test expects
        // saveBook to return 1 for it.
        assertEquals(1, app.settings.downloads.saveBook(101, "The Quiet Harbor", "cover/101.jpg", new JSONObject(), chapters));

        app.statusPoller = new BookDownloader(app.settings.storage.cachePath);
        app.statusPoller.start();
        File text = new File(app.settings.storage.cachePath + "/101/10111");
        // Waits for all three signs at once: the thread is idle, the chapter file exists and the
        // task file holds status 1. The thread is interrupted afterwards so it does not outlive
        // the test.
        TestApp.await(() -> app.statusPoller.idle && text.exists()
                && app.bootstrap.readText(app.bootstrap.getDownloadTaskFile()).contains("\"status\":1"));
        app.statusPoller.interrupt();
        assertTrue(app.bootstrap.readText(text).startsWith("The lamp turned all night"));

        // Rebuilding the settings makes getChapterStates and getBookState come from the task file
        // and not from memory.
        app.settings = null;
        app.settings = new AppPreferences();
        assertEquals(1, app.settings.downloads.getChapterStates(101).get(10111));
        assertEquals(1, app.settings.downloads.getBookState(101));

        app.settings.downloads.deleteBook(101, new EventSink());
        TestApp.await(() -> !app.bootstrap.readText(app.bootstrap.getDownloadTaskFile()).contains("101"));
        // A new DownloadManager loads its books from the task file, so this proves the deletion
        // reached disk.
        assertFalse(new DownloadManager().books.containsKey(101));
        server.stop();
    }
}

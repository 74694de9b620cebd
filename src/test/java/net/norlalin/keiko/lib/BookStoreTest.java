/*
 * Checks that BookStore, the favorites of AppPreferences, writes its records, its reading progress
 * and its fetch and push queues to four LocalStorage files, and that a new AppPreferences reads
 * them back. The writes do not finish before the calls return, so the test polls the file contents
 * before it rebuilds the settings.
 */
package net.norlalin.keiko.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.norlalin.keiko.AppController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {
    @Test
    public void shelfQueuesAndProgressSurviveARestart() throws Exception {
        AppController app = TestApp.wire(null);
        BookStore shelf = app.settings.favorites;
        shelf.putRecord(7, new JSONObject().put("id", 7).put("name", "Harbor"));
        shelf.updateProgress(7, 70, 0.5, true);
        shelf.queueFetch(8);
        shelf.queuePush(9);
        LocalStorage files = app.bootstrap;
        // Waits until every file holds its value; a settings object rebuilt before that could read
        // stale files.
        TestApp.await(() -> files.readText(files.getBookshelfProgressFile()).contains("70")
                && files.readText(files.getBookshelfFile()).contains("Harbor")
                && files.readText(files.getBookshelfAddFile()).contains("8")
                && files.readText(files.getBookshelfRemoveFile()).contains("9"));

        // Dropping the old settings and building new ones, in the same order as TestApp.wire,
        // makes the store load from disk instead of reusing its memory.
        app.settings = null;
        app.settings = new AppPreferences();
        BookStore again = app.settings.favorites;
        assertEquals("Harbor", ((JSONObject) again.records.get(7)).getString("name"));
        assertEquals(70, again.getRecord(7).getInt("cid"));
        assertEquals(0.5, again.getRecord(7).getDouble("progress"), 0);
        // After the reload, 8 from the fetch queue counts as active, while 9 from the push queue
        // does not and stays queued.
        assertTrue(again.isActive(8));
        assertFalse(again.isActive(9));
        assertTrue(again.pushQueue.contains(9));
    }
}

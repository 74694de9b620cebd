/*
 * Holds the user's book list in memory: cached book records, reading progress split by whether the
 * book is on the list, and queues of ids waiting to be added to or removed from the list. The
 * constructor fills these from four files. Each mutator updates the maps, then calls cancel on the
 * previous saver of the matching kind and starts a new one. Progress moves from pendingRecords to
 * localRecords when its book's record arrives through putRecord, and back again when removeRecord
 * drops the book.
 */
package net.norlalin.keiko.lib;

import java.util.ArrayList;
import java.util.HashMap;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.sync.BookCacheSaver;
import net.norlalin.keiko.sync.FavoriteBookSaver;
import net.norlalin.keiko.sync.FavoriteInsertSaver;
import net.norlalin.keiko.sync.FavoriteRemoveSaver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStore {
    private AppController app;

    // cached book list, read from disk on startup
    public HashMap records;

    // user progress of books in the book list
    public HashMap localRecords;

    // user progress of books not in the book list
    public HashMap pendingRecords;

    // ids queued for adding to the book list
    public ArrayList fetchQueue;
    private FavoriteInsertSaver fetchThread;

    // ids queued for removal from the book list
    public ArrayList pushQueue;
    private FavoriteRemoveSaver pushThread;

    /**
     * Set whenever records or progress change in memory; clear() sets it too.
     */
    public boolean dirty = false;
    public boolean ready = false;
    /**
     * Set by clearNewDot, but only when the store was not already dirty.
     */
    public boolean newDotPending = false;
    public String title;

    /**
     * Sync and cache savers; each restart replaces the field, so it holds only the latest
     * instance.
     */
    private FavoriteBookSaver syncThread;
    private BookCacheSaver saveThread;

    public BookStore() {
        // load data from disk
        app = AppController.getInstance();
        records = new HashMap();
        localRecords = new HashMap();
        pendingRecords = new HashMap();
        fetchQueue = new ArrayList();
        pushQueue = new ArrayList();

        // A file that fails to parse counts as an empty list. Inside a list, malformed entries are
        // skipped.
        JSONArray bookshelf = null;
        try {
            bookshelf = new JSONArray(app.bootstrap.readText(app.bootstrap.getBookshelfFile()));
        } catch (JSONException e) {
            bookshelf = new JSONArray();
        }
        int len = bookshelf.length();
        for(int i = 0; i < len; ++i) {
            try {
                JSONObject record = bookshelf.getJSONObject(i);
                // Records are keyed by their integer id, so a later entry with the same id
                // replaces an earlier one.
                records.put(record.getInt("id"), record);
            } catch (Exception e) {
                continue;
            }
        }

        try {
            bookshelf = new JSONArray(app.bootstrap.readText(app.bootstrap.getBookshelfAddFile()));
        } catch (JSONException e) {
            bookshelf = new JSONArray();
        }
        len = bookshelf.length();
        for(int i = 0; i < len; ++i)
        {
            try {
                int id = bookshelf.getInt(i);
                fetchQueue.add(id);
            } catch (Exception e) {
                continue;
            }
        }

        try {
            bookshelf = new JSONArray(app.bootstrap.readText(app.bootstrap.getBookshelfRemoveFile()));
        } catch (JSONException e) {
            bookshelf = new JSONArray();
        }
        len = bookshelf.length();
        for(int i = 0; i < len; ++i)
        {
            try {
                int id = bookshelf.getInt(i);
                pushQueue.add(id);
            } catch (Exception e) {
                continue;
            }
        }

        // Progress is read after both queues so that isActive can see queued ids. Progress for a
        // book that is listed or waiting to be added goes to localRecords; everything else goes to
        // pendingRecords.
        try {
            bookshelf = new JSONArray(app.bootstrap.readText(app.bootstrap.getBookshelfProgressFile()));
        } catch (JSONException e) {
            bookshelf = new JSONArray();
        }
        len = bookshelf.length();
        for(int i = 0; i < len; ++i)
        {
            try {
                JSONObject record = bookshelf.getJSONObject(i);
                if (isActive(record.getInt("id")))
                    localRecords.put(record.getInt("id"), record);
                else
                    pendingRecords.put(record.getInt("id"), record);
            } catch (Exception e) {
                continue;
            }
        }
    }

    // clear all book data
    public void clear() {
        try {
            // The maps and lists are emptied and then replaced with fresh instances, so a caller
            // still holding the old objects sees them empty.
            records.clear();
            fetchQueue.clear();
            pushQueue.clear();
            localRecords.clear();
            pendingRecords.clear();
        } catch (Exception e) {}
        records = new HashMap();
        pendingRecords = new HashMap();
        localRecords = new HashMap();
        fetchQueue = new ArrayList();
        pushQueue = new ArrayList();
        dirty = true;
    }

    // queue adding book to the book list
    public void queueFetch(int id) {
        // A pending removal of the same id is dropped first, so the latest request for an id wins.
        int idx = pushQueue.indexOf(id);
        if (idx > -1)
            pushQueue.remove(idx);

        // A duplicate id neither enters the queue again nor restarts the saver.
        if (fetchQueue.indexOf(id) == -1) {
            fetchQueue.add(id);
            try {
                // Before any saver exists the field is null, so cancel throws here and the catch
                // ignores it; every saver restart below relies on the same guard.
                fetchThread.cancel();
            } catch (Exception e) {}
            fetchThread = new FavoriteInsertSaver();
            fetchThread.start();
        }
    }

    // queue removing book from the book list
    public void queuePush(int id) {
        // Mirror of queueFetch: a pending add of the same id is dropped before the removal is
        // queued.
        int idx = fetchQueue.indexOf(id);
        if (idx > -1)
            fetchQueue.remove(idx);

        if (pushQueue.indexOf(id) == -1) {
            pushQueue.add(id);
            try {
                pushThread.cancel();
            } catch (Exception e) {}
            pushThread = new FavoriteRemoveSaver();
            pushThread.start();
        }
    }

    // write book data
    public void putRecord(int id, JSONObject record) {
        dirty = true;
        records.put(id, record);
        // Storing the record also pulls in any progress saved while the book was off the list, and
        // mergePending restarts the sync saver.
        mergePending(id);
        try {
            saveThread.cancel();
        } catch (Exception e) {}
        saveThread = new BookCacheSaver();
        saveThread.start();
    }

    // remove book
    public void removeRecord(int id) {
        dirty = true;
        records.remove(id);
        JSONObject local = (JSONObject) localRecords.get(id);
        if (local != null) {
            // keep the progress as pending
            pendingRecords.put(id, local);
            localRecords.remove(id);
            // Sync restarts only when progress was actually moved to pending.
            startSync(false);
        }
        try {
            saveThread.cancel();
        } catch (Exception e) {}
        saveThread = new BookCacheSaver();
        saveThread.start();
    }

    // write user custom data
    public void updateProgress(int id, int cid, double progress, boolean sync)
    {
        // A chapter id of 0 is treated as no position, and the call is ignored.
        if (cid == 0)
            return;

        // Whether the book has a record decides the target map: localRecords when listed,
        // pendingRecords otherwise. An existing entry is updated in place.
        boolean isInserted = (records.get(id) != null);
        JSONObject local = isInserted ? (JSONObject) localRecords.get(id) : (JSONObject) pendingRecords.get(id);
        if (local == null)
            local = new JSONObject();

        try {
            local.put("id", id);
            local.put("cid", cid);
            local.put("progress", progress);
            // cdate is kept in whole seconds, e.g. 12345678 ms becomes 12345.
            local.put("cdate", (int)(System.currentTimeMillis() * 0.001));
        } catch (Exception e) {}

        if (isInserted) {
            localRecords.put(id, local);
            try {
                ((JSONObject)records.get(id)).put("__up__", System.currentTimeMillis());
                dirty = true;
            } catch (Exception e) {}

            // Sync and save start only for listed books and only when sync is true. Pending
            // progress is only stored in its map.
            if (sync) {
                startSync(false);
                startSave(false);
            }
        }
        else
            pendingRecords.put(id, local);
    }

    /**
     * Applies progress that comes from elsewhere. With no local entry it falls back to
     * updateProgress, which stamps the current time rather than cdate, and returns true.
     */
    public boolean updateProgressIfNewer(int id, int cid, double progress, int cdate, boolean sync)
    {
        if (cid == 0)
            return false;

        JSONObject local = (JSONObject) localRecords.get(id);
        if (local == null) {
            updateProgress(id, cid, progress, sync);
            return true;
        }

        try {
            // An existing entry is replaced only if the incoming cdate is later and the chapter
            // differs. E.g. local cdate 100, cid 5 against incoming cdate 200, cid 5 is rejected.
            if (local != null && local.getInt("cdate") < cdate && local.getInt("cid") != cid) {
                local.put("id", id);
                local.put("cid", cid);
                local.put("progress", progress);
                local.put("cdate", cdate);
                localRecords.put(id, local);

                try {
                    ((JSONObject)records.get(id)).put("__up__", System.currentTimeMillis());
                    dirty = true;
                } catch (Exception e) {}
                // Unlike updateProgress, this path starts only the sync saver, not the cache save.
                if (sync)
                    startSync(false);

                return true;
            }
        }
        catch(Exception e)
        {
            // If reading cdate or cid throws, the method returns true without changing the entry.
            return true;
        }

        return false;
    }

    // merge user custom data from pending, if it exists
    private void mergePending(int id) {
        // Pending progress replaces existing local progress only when its cdate is strictly later.
        // In every case the pending entry is removed and a sync is started.
        JSONObject pending = (JSONObject) pendingRecords.get(id);
        if (pending == null)
            return;

        JSONObject local = (JSONObject) localRecords.get(id);
        if (local == null)
            localRecords.put(id, pending);
        else
            try {
                if (pending.getInt("cdate") > local.getInt("cdate"))
                    localRecords.put(id, pending);
            } catch (Exception e) {}
        pendingRecords.remove(id);

        startSync(false);
    }

    /**
     * With doInsteadStart, the saver's run() is called directly on the current thread instead of
     * through start().
     */
    public void startSync(boolean doInsteadStart) {
        try {
            syncThread.cancel();
        } catch (Exception e) {}
        syncThread = new FavoriteBookSaver();
        if (doInsteadStart)
            syncThread.run();
        else
            syncThread.start();
    }

    /**
     * Same pattern as startSync, applied to the book cache saver.
     */
    public void startSave(boolean doInsteadStart) {
        try {
            saveThread.cancel();
        } catch (Exception e) {}
        saveThread = new BookCacheSaver();
        if (doInsteadStart)
            saveThread.run();
        else
            saveThread.start();
    }

    // get user progress record of a book, or null
    public JSONObject getRecord(int id) {
        // Listed progress is checked before pending progress, so when an id sits in both maps the
        // local entry is returned.
        JSONObject local = (JSONObject) localRecords.get(id);
        if (local != null)
            return local;

        local = (JSONObject) pendingRecords.get(id);
        if (local != null)
            return local;

        return null;
    }

    // whether the book is in the book list
    public boolean isActive(int id) {
        // An id queued for adding counts as listed even before its record arrives; otherwise the
        // presence of a record decides.
        if (fetchQueue.indexOf(id) != -1 || records.get(id) != null)
            return true;
        if (pushQueue.indexOf(id) != -1 || records.get(id) != null)
            return false;
        return false;
    }

    /**
     * Removing new_dot leaves dirty unchanged and restarts the cache save. newDotPending is raised
     * only if nothing else had already made the store dirty.
     */
    public void clearNewDot(int id) {
        JSONObject book =  (JSONObject) records.get(id);
        if (book != null && book.has("new_dot")) {
            if (!dirty)
                newDotPending = true;

            book.remove("new_dot");
            records.put(id, book);

            try {
                saveThread.cancel();
            } catch (Exception e) {}
            saveThread = new BookCacheSaver();
            saveThread.start();
        }
    }

    public boolean hasNewDot(int id) {
        JSONObject book = (JSONObject) records.get(id);
        // Unknown ids report false.
        return (book != null ? book.has("new_dot") : false);
    }
}

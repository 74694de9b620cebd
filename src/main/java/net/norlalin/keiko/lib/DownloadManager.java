/*
 * Keeps the index of downloaded books as a map from book id to Comic, loaded from the task file at
 * construction. saveBook merges a fresh chapter list into that map; for books not in the book list
 * it also stores a summary record in the favorites store. The delete methods remove entries and
 * pass the matching cache paths to a file-delete saver. After each change, refreshIndex cancels
 * the previous index saver and starts a new one. getBookState and getChapterStates turn
 * per-chapter status codes into values for the pages.
 */
package net.norlalin.keiko.lib;

import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.data.Chapter;
import net.norlalin.keiko.data.ChapterEntry;
import net.norlalin.keiko.data.Comic;
import net.norlalin.keiko.sync.BookWriter;
import net.norlalin.keiko.sync.FileDeleteThread;
import net.norlalin.keiko.sync.IndexSaver;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadManager {
    AppController app;
    private FileDeleteThread deleteThread;
    public HashMap books;
    private BookWriter infoThread;
    private IndexSaver indexThread;
    /**
     * ManagerCallback sets this to 1 when a refresh event arrives while no page that handles it is
     * on top.
     */
    public int errorState = 0;
    public EventSink callback;

    public DownloadManager() {
        callback = new ManagerCallback(this);
        app = AppController.getInstance();

        books = new HashMap();
        JSONArray index;
        // An unreadable index starts empty. Entries that fail to convert are skipped.
        try {
            index = new JSONArray(app.bootstrap.readText(app.bootstrap.getDownloadTaskFile()));
        } catch (Exception e) {
            index = new JSONArray();
        }
        int len = index.length();
        for(int i = 0; i < len; ++i)
        {
            try{
                JSONObject obj = index.getJSONObject(i);
                Comic book = new Comic();
                book = book.fromJson(obj);
                // Entries are keyed by the JSON id as a boxed Integer, the same key form the int
                // lookups below autobox to.
                books.put(obj.getInt("id"), book);
            }catch (Exception e){
                continue;
            }
        }
    }

    /**
     * Writes the book JSON through a BookWriter first, then merges the chapters. Returns how many
     * chapters are new or need downloading again.
     */
    public int saveBook(int bookid, String title, String cover, JSONObject book, SparseArray chapters)
    {
        infoThread = new BookWriter(bookid, book);
        infoThread.start();

        // A book not yet in the book list is added to it: a summary record is built from the
        // nested JSON, stored, and its id queued for adding. Any missing field throws before
        // putRecord, so the list stays unchanged.
        if (!app.settings.favorites.isActive(bookid)) {
            try {
                JSONObject stats = book.getJSONObject("statistics");
                // The hot count sits two levels deep, under statistics.statistics.
                stats = stats.getJSONObject("statistics");
                book = book.getJSONObject("book");
                JSONObject author = book.getJSONObject("author");
                JSONObject record = new JSONObject();
                record.put("hot", stats.getInt("hot"));
                record.put("cover", book.getString("cover"));
                record.put("author", author.getString("nick"));
                record.put("words", book.getInt("words"));
                record.put("name", book.getString("name"));
                record.put("about", book.getString("about"));
                record.put("up", book.getInt("update_at"));
                record.put("mup", 0);
                record.put("__up__", System.currentTimeMillis());
                record.put("id", bookid);
                record.put("artist", book.getString("artist"));
                record.put("nstv", book.getString("nstv"));
                record.put("nstc", book.getString("nstc"));
                app.settings.favorites.putRecord(bookid, record);
                app.settings.favorites.queueFetch(bookid);
            } catch (Exception e) {
            }
        }

        int addCount = 0;
        // For a known book, the title and update time are refreshed, and updateCover records
        // whether the cover URL changed.
        if (books.containsKey(bookid)) {
            Comic comic = (Comic) books.get(bookid);
            comic.id = bookid;
            comic.title = title;
            comic.update = new Date().getTime();
            if (comic.cover.equals(cover))
                comic.updateCover = false;
            else {
                comic.updateCover = true;
                comic.cover = cover;
            }
            for (int j = 0, len = chapters.size(); j < len; ++j) {
                int id = chapters.keyAt(j);
                Chapter chap = (Chapter) chapters.valueAt(j);
                ChapterEntry chapter;
                // A chapter adds to addCount when it is new, when its updateAt differs, or when
                // its status is 2; such existing entries are reset to status 0 with the new data.
                // E.g. three incoming chapters, one unseen and one with a changed updateAt, give
                // 2.
                if (comic.chapters.get(id, null) == null) {
                    ++addCount;
                    chapter = new ChapterEntry(id, chap.updateAt, chap.attachments, 0, chap.type);
                } else {
                    chapter = (ChapterEntry) comic.chapters.get(id);
                    if (chapter.updateAt != chap.updateAt || chapter.status == 2) {
                        ++addCount;
                        chapter.updateAt = chap.updateAt;
                        chapter.type = chap.type;
                        chapter.status = 0;
                        chapter.attachments = chap.attachments;
                    }
                }
                comic.chapters.put(id, chapter);
            }
            books.put(bookid, comic);
        }
        else {
            // A new book counts every incoming chapter.
            addCount = chapters.size();
            books.put(bookid, new Comic(bookid, title, cover, true, chapters, 0L));
        }
        refreshIndex();
        return addCount;
    }

    public void refreshIndex()
    {
        try {
            indexThread.cancel();
        }catch (Exception e) {}
        indexThread = new IndexSaver();
        indexThread.start();
    }

    public void deleteBook(int id, EventSink callback) {
        if(!books.containsKey(id))
            return;

        // Removes the book from the index, then queues every file in its cache directory, followed
        // by the directory itself. If listing fails (list() returns null when the directory is
        // absent), the error is swallowed, but the index entry is already gone.
        ArrayList files = new ArrayList();
        try {
            books.remove(id);
            File dir = new File(app.bootstrap.getCacheDir() + "/" + id);
            String[] arr = dir.list();
            int len = arr.length;
            for(int i = 0; i < len; ++i) {
                files.add(new File(dir, arr[i]).getAbsolutePath());
            }
            files.add(dir.getAbsolutePath());
        } catch (Exception e) {
        }

        try {
            deleteThread.cancel();
        } catch (Exception e) {}
        deleteThread = new FileDeleteThread(files, callback);
        deleteThread.start();
        refreshIndex();
    }

    /**
     * Same as deleteBook for several ids, but all paths go to one delete saver and the index is
     * saved once. Unknown ids are skipped.
     */
    public void deleteBooks(ArrayList bookids, EventSink callback) {
        int len = bookids.size();
        ArrayList files = new ArrayList();

        for(int i = 0; i < len; ++i) {
            if(!books.containsKey(bookids.get(i)))
                continue;

            try {
                books.remove(bookids.get(i));
                File dir = new File(app.bootstrap.getCacheDir() + "/" + bookids.get(i));
                String[] arr = dir.list();
                int len2 = arr.length;
                for(int j = 0; j < len2; ++j) {
                    files.add(new File(dir, arr[j]).getAbsolutePath());
                }
                files.add(dir.getAbsolutePath());
            } catch (Exception e) {}
        }

        try {
            deleteThread.cancel();
        } catch (Exception e) {}
        deleteThread = new FileDeleteThread(files, callback);
        deleteThread.start();
        refreshIndex();
    }

    public void deleteChapters(int id, ArrayList chapters, EventSink callback) {
        if(!books.containsKey(id))
            return;

        Comic comic = (Comic) books.get(id);
        SparseArray data = comic.chapters;
        ArrayList files = new ArrayList();

        int len = chapters.size();
        for(int i = 0; i < len; ++i) {
            try {
                // The chapter path is queued, and so is each attachment's cache file. That file's
                // name is the path query parameter with slashes turned into underscores, e.g.
                // a/b/c.jpg becomes a_b_c.jpg.
                files.add(new File(app.bootstrap.getCacheDir() + "/" + id  + "/" + chapters.get(i)).getAbsolutePath());

                if(comic.chapters.get((int) chapters.get(i), null) == null)
                    continue;
                ChapterEntry chap = (ChapterEntry) comic.chapters.get((int) chapters.get(i));

                for(int j = 0, len2 = chap.attachments.size(); j < len2; ++j) {
                    Uri img = Uri.parse((String) chap.attachments.get(j));
                    String path = img.getQueryParameter("path");
                    path = path.replaceAll("/", "_");
                    files.add(new File(app.bootstrap.getCacheDir() + "/" + id  + "/" + path).getAbsolutePath());
                }
            } catch (Exception e){}
            // The chapter leaves the index even when collecting its files failed.
            comic.chapters.remove((int) chapters.get(i));
        }

        // Removing the last chapter deletes the whole book instead. deleteBook lists and queues
        // the entire cache directory itself, so the paths gathered here go unused.
        if(comic.chapters.size() == 0)
            deleteBook(id, callback);
        else {
            try {
                deleteThread.cancel();
            } catch (Exception e) {}

            deleteThread = new FileDeleteThread(files, callback);
            deleteThread.start();
            refreshIndex();
        }
    }

    /**
     * Returns -1 for an unknown book and 2 as soon as any chapter has status 2. Returns 1 when no
     * chapter is at 0 but one is at 1, 3 when the status poller is busy, else 0. E.g. statuses
     * {1,3} give 1; {0,1} with a busy poller give 3.
     */
    public int getBookState(int id) {
        if (books.containsKey(id)) {
            int pending = 0, error = 0;
            SparseArray chapters = ((Comic) books.get(id)).chapters;
            for (int i = 0, len = chapters.size(); i < len; ++i) {
                ChapterEntry chapter = (ChapterEntry) chapters.valueAt(i);
                if (chapter.status == 2)
                    return 2;
                if (chapter.status == 0)
                    ++pending;
                if (chapter.status == 1)
                    ++error;
            }
            if (pending == 0 && error != 0)
                return 1;
            else if (!app.statusPoller.idle)
                return 3;

            return 0;
        } else
            return -1;
    }

    /**
     * Maps chapter id to status; an unknown book yields an empty array rather than null.
     */
    public SparseIntArray getChapterStates(int id) {
        SparseIntArray output = new SparseIntArray();
        if (books.containsKey(id)) {
            SparseArray chapters = ((Comic) books.get(id)).chapters;
            for (int i = 0, len = chapters.size(); i < len; ++i) {
                ChapterEntry chapter = (ChapterEntry) chapters.valueAt(i);
                output.put(chapter.id, chapter.status);
            }
        }
        return output;
    }

    /**
     * Chapters at status 2 go back to 0, then the status poller is reset and the index is saved.
     */
    public void resetDownloading(int id) {
        if (books.containsKey(id)) {
            Comic comic = (Comic) books.get(id);
            SparseArray chapters = comic.chapters;
            ChapterEntry chapter;
            for (int i = 0, len = chapters.size(); i < len; ++i) {
                if (((ChapterEntry) chapters.valueAt(i)).status == 2) {
                    chapter = (ChapterEntry) chapters.valueAt(i);
                    chapter.status = 0;
                    chapters.put(chapters.keyAt(i), chapter);
                }
            }
            comic.chapters = chapters;
            books.put(id, comic);
            app.statusPoller.reset(false);
            app.statusPoller.reset();
            refreshIndex();
        }
    }
}

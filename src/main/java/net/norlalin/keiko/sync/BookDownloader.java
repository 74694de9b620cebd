/*
 * A daemon thread checks the shared download index every two seconds, or sooner when woken. It
 * downloads one chapter at a time, waiting on an asynchronous HTTP reply, and reports each result
 * on the UI thread. The UI side and this thread share app.settings.downloads: this thread only
 * reads it and writes each chapter's status, while DownloadEvent triggers refreshIndex on the UI
 * thread.
 */
package net.norlalin.keiko.sync;

import android.net.Uri;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.data.ChapterEntry;
import net.norlalin.keiko.data.Comic;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.DownloadManager;

/**
 * The offline chapter downloader: takes the queued chapters (status 0) of the download index one
 * by one, saves the chapter text as cache/bookId/chapterId and its images as
 * cache/bookId/path (slashes as "_"), then marks the chapter 1 (done) or 2 (failed) and tells
 * DownloadManager.callback: 999 with the book id as text for a chapter, 777 when all is done.
 */
public class BookDownloader extends Thread {
    private final String cachePath;
    private final AppController app = AppController.getInstance();
    /**
     * Starts true, so an empty first check sends no 777. It turns false when a chapter starts and
     * back to true, with one 777, once nothing is queued.
     */
    public volatile boolean idle = true;
    /**
     * True only while run() is executing.
     */
    public volatile boolean running = false;
    /**
     * Read at the top of each round, so a pause takes effect after the chapter in progress
     * finishes.
     */
    private volatile boolean paused = false;
    /**
     * Created on the first download and reused for every later chapter.
     */
    private ApiClient api;

    public BookDownloader(String cachePath) {
        this.cachePath = cachePath;
        // A daemon thread, so it does not keep the process alive.
        setDaemon(true);
    }

    /**
     * Starts the thread the first time; later calls only look for queued chapters at once.
     */
    @Override
    public synchronized void start() {
        // Thread.start throws IllegalThreadStateException on a second call, so later calls only
        // wake the loop. A thread whose run has already ended also takes this branch and is not
        // started again.
        if (getState() == State.NEW) super.start();
        else reset();
    }

    /**
     * Pauses (true) or resumes (false) the downloads.
     */
    public void reset(boolean pause) {
        // paused is set before the wake-up, so the woken loop sees the new value.
        paused = pause;
        reset();
    }

    /**
     * Looks for queued chapters at once.
     */
    public synchronized void reset() {
        // Wakes the wait(2000) in run early. notifyAll needs the monitor, hence the synchronized
        // method.
        notifyAll();
    }

    public void setPaused(boolean pause) {
        reset(pause);
    }

    @Override
    public void run() {
        running = true;
        while (!isInterrupted()) {
            // While paused, the index is not scanned and the loop just waits in two-second rounds.
            int[] next = paused ? null : nextChapter();
            if (next == null) {
                if (!idle) {
                    idle = true;
                    post(777, null);
                }
                synchronized (this) {
                    try {
                        // A timed wait, so new chapters are found within about two seconds even
                        // without a reset. An interrupt ends the loop.
                        wait(2000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                continue;
            }
            idle = false;
            // The ids are looked up again because the index may have changed since nextChapter
            // ran. A book or chapter removed in between is skipped without a report.
            Comic comic = (Comic) app.settings.downloads.books.get(next[0]);
            ChapterEntry chapter = comic == null ? null : (ChapterEntry) comic.chapters.get(next[1]);
            if (chapter == null) continue;
            // Only status 0 is queued, so a failed chapter marked 2 is not picked up again.
            chapter.status = download(next[0], chapter) ? 1 : 2;
            // One 999 goes out per chapter, success or not, with the book id as text, e.g. "15".
            post(999, "" + next[0]);
        }
        running = false;
    }

    /**
     * The first queued chapter as {bookId, chapterId}, or null.
     */
    private int[] nextChapter() {
        DownloadManager manager = app.settings == null ? null : app.settings.downloads;
        if (manager == null) return null;
        try {
            // Copying the values gives a stable list to index into. chapters is still read live,
            // so a concurrent change can throw, and that is caught below.
            ArrayList books = new ArrayList(manager.books.values());
            for (int i = 0; i < books.size(); i++) {
                SparseArray chapters = ((Comic) books.get(i)).chapters;
                for (int j = 0; j < chapters.size(); j++) {
                    // Books are scanned in the map's value order, and chapters in ascending key
                    // order of the SparseArray, so the first book's lowest queued chapter id wins.
                    if (((ChapterEntry) chapters.valueAt(j)).status == 0)
                        return new int[] {((Comic) books.get(i)).id, chapters.keyAt(j)};
                }
            }
        } catch (RuntimeException e) {
            // The index changed on the UI thread meanwhile: looked at again on the next round.
        }
        return null;
    }

    private boolean download(int bookId, ChapterEntry chapter) {
        // For book 15 the directory is cachePath/15. The mkdirs result is ignored; a missing
        // directory shows up as a write failure.
        File dir = new File(cachePath + "/" + bookId);
        dir.mkdirs();
        // A one-element array lets the handler pass the text back to this thread.
        final String[] text = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        try {
            ChapterHandler handler = new ChapterHandler(text, done);
            if (api == null) api = new ApiClient();
            // For book 15, chapter 300 the body is {"bid":15,"cid":300,"offLog":1}.
            api.requestByName("read", "{\"bid\":" + bookId + ",\"cid\":" + chapter.id + ",\"offLog\":1}", handler);
            // Blocks this thread until the handler counts down on the main thread. await has no
            // timeout, so the downloader waits until a reply arrives.
            done.await();
            if (text[0] == null) return false;
            // The text is written before any image, so a failed image leaves the text file in
            // place while the chapter is marked failed.
            write(new File(dir, "" + chapter.id), text[0].getBytes("UTF-8"));

            // Type 2 is text only: the illustrations stay online.
            for (int i = 0; chapter.type != 2 && i < chapter.attachments.size(); i++) {
                String url = (String) chapter.attachments.get(i);
                // The file name comes from the URL's path query parameter, so a/b.jpg is saved as
                // a_b.jpg. A URL without that parameter gives a null path, and the
                // NullPointerException marks the chapter failed.
                String path = Uri.parse(url).getQueryParameter("path");
                // Images are fetched synchronously on this thread, one after another.
                InputStream in = new URL(url).openStream();
                write(new File(dir, path.replaceAll("/", "_")), readAll(in));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads in 8 KB blocks until end of stream, then closes the input.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws Exception {
        // Any existing file with the same name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /**
     * Hands the event to the download index on the UI thread and saves the index.
     */
    private void post(int what, Object data) {
        // Every event goes through runOnUiThread, so the index is refreshed and the callback is
        // called only on the UI thread.
        app.activity.runOnUiThread(new DownloadEvent(what, data));
    }

    static class DownloadEvent extends net.norlalin.keiko.lib.TaggedRunnable {
        DownloadEvent(int what, Object data) {
            super(what, data);
        }

        @Override
        public void run() {
            DownloadManager manager = AppController.getInstance().settings.downloads;
            // refreshIndex runs before the callback is told, for both 999 and 777.
            manager.refreshIndex();
            // code and data are the values TaggedRunnable keeps from the constructor's what and
            // data.
            manager.callback.onEventWithData(code, data);
        }
    }

    /**
     * Takes the reply body as the chapter text; a failure leaves it null. It answers on the main
     * thread while the downloader waits.
     */
    static class ChapterHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
        final String[] text;
        final CountDownLatch done;

        ChapterHandler(String[] text, CountDownLatch done) {
            // Bound to the main looper, so its callbacks arrive there even though the request
            // starts on the downloader thread, whose run sets up no looper.
            super(android.os.Looper.getMainLooper());
            this.text = text;
            this.done = done;
        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] body) {
            try {
                // An encoding error leaves text[0] null, which download treats as a failure.
                text[0] = new String(body, "UTF-8");
            } catch (Exception e) { }
            // countDown runs on success and on failure alike, so await returns whichever reply
            // arrives.
            done.countDown();
        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] body, Throwable error) {
            done.countDown();
        }
    }
}

/*
 * Tests offline copies of books against the test ApiServer. download() walks the same path a user
 * takes. It sets a book id on a fresh detail page and waits for its volumes. It taps the download
 * button to reach the chapter picker (FileActionHandler) and waits for ten chapter rows. Then it
 * runs an optional hook, submits, picks item 1 in the pageCache dialog and dismisses any further
 * prompt. Chapter files land in the cache directory as bookId/chapterId, and each test waits for
 * those files and for statusPoller.idle before reading download state. The detail field keeps the
 * detail page, so tests can step back to it after the download pages.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.data.ChapterEntry;
import net.norlalin.keiko.data.Comic;
import net.norlalin.keiko.server.ApiServer;

import org.junit.Test;

/** Offline copies: the volume download page, the sync downloader, the download list. */
public class DownloadTest extends AppTest {

    /**
     * Set by download(); tests call goBack until this page is on top again.
     */
    BookDetailPage detail;

    File chapterFile(int bookId, int chapterId) {
        // For book 101, chapter 10122, this is cacheDir + "/101/10122". With chapter id 0,
        // getParent() gives the book's own directory.
        return new File(app.bootstrap.getCacheDir() + "/" + bookId + "/" + chapterId);
    }

    /** The book's detail page, then its download button; all chapters stay picked, text only. */
    void download(int bookId) {
        // An empty hook keeps the picker's default selection of all chapters.
        download(bookId, () -> { });
    }

    void download(int bookId, Runnable beforeConfirm) {
        assertTrue(app.navigateTo(BookDetailPage.class));
        detail = (BookDetailPage) app.currentPage;
        detail.setBookId(bookId);
        // Non-empty volumeViews shows the book data has arrived, so the download button acts on a
        // loaded book.
        assertTrue(idleFor(() -> detail.volumeViews != null && detail.volumeViews.length > 0, 10000));
        detail.root.findViewById(2131034243).performClick();
        FileActionHandler volumes = (FileActionHandler) app.getTopPage();
        assertTrue(idleFor(() -> volumes.chapterContainer.getChildCount() == 10, 5000));
        // The hook runs after the chapter rows exist but before submit, so it can change the
        // selection or stop the server.
        beforeConfirm.run();
        volumes.root.findViewById(R.id.submit_button).performClick();
        idle(300);
        app.pageCache.itemContainer.getChildAt(1).performClick();
        app.pageCache.closeDialog();
        idle(500);
        // off Wi-Fi the app asks first
        if (app.getTopPage() == volumes) app.pageManager.closeDialog();
        // The book is recorded as soon as the download is queued, before any chapter file exists.
        assertTrue(app.settings.downloads.books.containsKey(bookId));
    }

    DownloadPage openDownloads() {
        assertTrue(app.navigateTo(DownloadPage.class));
        // A fixed 1.5 s idle rather than a condition, so the list has time to build before it is
        // returned.
        idle(1500);
        return (DownloadPage) app.getTopPage();
    }

    /** Long-presses the book's cover and picks the menu entry with this code. */
    void menu(DownloadPage list, int code) {
        assertTrue(idleFor(() -> list.listContainer.getChildCount() > 0, 3000));
        list.listContainer.getChildAt(0).performLongClick();
        app.userSession.menuContainer.findViewById(code).performClick();
        // The 800 ms idle lets the chosen action start before the caller polls for its result.
        idle(800);
    }

    @Test
    public void downloadedVolumeIsReadOffline() {
        signIn(1);
        launch();
        download(102);
        // Both chapter files and an idle poller are required, so the reader below opens a finished
        // copy rather than one still being written.
        assertTrue(idleFor(() -> chapterFile(102, 10211).exists() && chapterFile(102, 10221).exists()
                && app.statusPoller.idle, 10000));
        // Pages are popped one at a time with an idle after each, because goBack needs its
        // transition to finish before the top page changes.
        while (app.getTopPage() != detail) { app.goBack(); idle(800); }
        detail.volumeViews[0].performClick();
        ArticlePage reader = (ArticlePage) app.getTopPage();
        assertTrue(idleFor(() -> reader.pageCount > 0, 10000));
        // An offline reader opened at chapter 10211 with a non-empty chapterPath shows the chapter
        // was read from disk.
        assertTrue(reader.isOffline);
        assertEquals(10211, reader.chapterId);
        assertTrue(reader.chapterPath.length() > 0);
    }

    @Test
    public void offlineIllustrationShowsAndOpensInViewer() throws Exception {
        signIn(1);
        launch();
        download(101);
        assertTrue(idleFor(() -> chapterFile(101, 10122).exists() && app.statusPoller.idle, 10000));
        // the illustration as a text-and-pictures download stores it
        Bitmap picture = Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888);
        // The picture goes into the book's directory, which is the parent of chapterFile(101, 0).
        try (FileOutputStream out = new FileOutputStream(chapterFile(101, 0).getParent() + "/img_101_1.jpg")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        while (app.getTopPage() != detail) { app.goBack(); idle(800); }
        detail.volumeViews[0].performClick();
        ArticlePage reader = (ArticlePage) app.getTopPage();
        assertTrue(idleFor(() -> reader.pageCount > 0, 10000));
        idle(500);
        RelativeLayout page = (RelativeLayout) reader.pageViews[1];
        assertTrue(page.getTag(R.id.id_image_url).toString().startsWith("file://"));
        assertTrue("the picture is shown, not the mobile-data hint", page.getChildAt(0) instanceof ImageView);
        View large = page.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        large.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up at the same point 50 ms apart make a plain tap on the page's second
        // child. bookmarkStore.shown then shows the viewer opened.
        large.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(500);
        assertTrue(app.bookmarkStore.shown);
    }

    @Test
    public void downloadListSelectsAndDeletesBooks() {
        signIn(1);
        launch();
        download(101);
        Comic book = (Comic) app.settings.downloads.books.get(101);
        assertTrue(idleFor(() -> chapterFile(101, 10122).exists() && app.statusPoller.idle, 10000));
        // Status 1 counts a chapter as done.
        assertEquals("text only: a chapter with an illustration is done without it", 1, ((ChapterEntry) book.chapters.get(10111)).status);
        DownloadPage list = openDownloads();
        assertEquals(2, list.itemContainer.getChildCount());
        list.root.findViewById(R.id.edit_tag_button).performClick();
        assertEquals(View.VISIBLE, list.selectBar.getVisibility());
        ((RelativeLayout) list.itemContainer.getChildAt(0)).getChildAt(2).performClick();
        list.root.findViewById(R.id.confirm_delete_button).performClick();
        app.pageManager.closeDialog();
        assertTrue(idleFor(() -> list.itemContainer.getChildCount() == 0, 5000));
        assertFalse(app.settings.downloads.books.containsKey(101));
        // The delete must clear both the record in settings and the chapter files on disk.
        assertFalse(chapterFile(101, 10111).exists());
    }

    @Test
    public void failedDownloadIsStartedAgainFromTheBookMenu() throws Exception {
        signIn(1);
        launch();
        // The port is kept so the restarted server answers on the address the app already uses.
        int port = server.port();
        // Stopping the server inside the hook, after the picker loaded but before submit, makes
        // every chapter request fail; status 2 marks that failure.
        download(102, () -> server.stop());
        Comic book = (Comic) app.settings.downloads.books.get(102);
        assertTrue(idleFor(() -> ((ChapterEntry) book.chapters.valueAt(0)).status == 2 && app.statusPoller.idle, 10000));
        server = ApiServer.start(port);
        DownloadPage list = openDownloads();
        // The list row shows status "0" through its item_status tag.
        assertEquals("0", list.itemContainer.getChildAt(0).getTag(R.id.item_status).toString());
        // Menu code 3 starts the download again; afterwards the first chapter must reach status 1.
        menu(list, 3);
        assertTrue(idleFor(() -> chapterFile(102, 10211).exists() && app.statusPoller.idle, 10000));
        assertEquals(1, ((ChapterEntry) book.chapters.valueAt(0)).status);
    }

    @Test
    public void chosenChaptersAloneAreDownloaded() {
        signIn(1);
        launch();
        download(102, () -> {
            FileActionHandler volumes = (FileActionHandler) app.getTopPage();
            // "All" unticks both volumes, then one chapter row is ticked again.
            volumes.root.findViewById(R.id.toggle_view).performClick();
            volumes.chapterContainer.findViewById(10212).performClick();
        });
        Comic book = (Comic) app.settings.downloads.books.get(102);
        assertTrue(idleFor(() -> chapterFile(102, 10212).exists() && app.statusPoller.idle, 10000));
        // Only the re-ticked chapter is recorded, and the unticked 10211 is never written.
        assertEquals(1, book.chapters.size());
        assertFalse(chapterFile(102, 10211).exists());
    }

    @Test
    public void downloadedBookPageOpensWithTheServerStopped() {
        signIn(1);
        launch();
        download(102);
        assertTrue(idleFor(() -> chapterFile(102, 10221).exists() && app.statusPoller.idle, 10000));
        // The server stops only after the download has finished, so the detail page below can load
        // from nothing but the saved copy.
        server.stop();
        DownloadPage list = openDownloads();
        list.itemContainer.getChildAt(1).performClick();
        BookDetailPage page = (BookDetailPage) app.currentPage;
        // The saved copy gives the page its volumes.
        assertTrue(idleFor(() -> page.volumeViews != null && page.volumeViews.length == 2, 10000));
    }
}

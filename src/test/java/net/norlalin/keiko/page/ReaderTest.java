/*
 * Exercises ArticlePage, the reader, opened from book 101's detail page. It covers tap-zone
 * paging, chapter buttons, the settings panel, rotation, the shelf toggle, both chapter lists,
 * saving and resuming progress, the guest sign-in prompt, scroll mode and retrying a failed load.
 * The fields detail and reader hold the pages under test: openDetail and openReader set them,
 * tests that reach a new reader reassign reader, and the tap, click and showing helpers act on the
 * current reader. Touches are dispatched as down and up MotionEvents, and seek bars are moved by
 * calling their listener the way a drag does. Chapter ids such as 10111 and the text openings come
 * from the test server's fixture.
 */
package net.norlalin.keiko.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The reader, opened from a book's detail page as the app opens it. */
public class ReaderTest extends AppTest {

    BookDetailPage detail;
    ArticlePage reader;

    /** The detail page of book 101, as a book card opens it. */
    BookDetailPage openDetail() {
        launch();
        // navigateTo pushes an empty detail page, and setBookId loads book 101 into it. The volume
        // views exist only once that load answers.
        assertTrue(app.navigateTo(BookDetailPage.class));
        detail = (BookDetailPage) app.currentPage;
        detail.setBookId(101);
        assertTrue(idleFor(() -> detail.volumeViews != null && detail.volumeViews.length > 0, 10000));
        return detail;
    }

    /** Taps the first volume on the detail page and waits for its first chapter. */
    ArticlePage openReader() {
        openDetail().volumeViews[0].performClick();
        // The reader is the top page right after the click, but its pages come later, so pageCount
        // is polled. The short idle lets its layout settle.
        reader = (ArticlePage) app.getTopPage();
        assertTrue(idleFor(() -> reader.pageCount > 0, 10000));
        idle(300);
        return reader;
    }

    void tap(float x, float y) {
        tap(reader.root.findViewById(R.id.reader_einkdummy), x, y);
    }

    void tap(View zones, float x, float y) {
        // Both events share one down time, and the up comes 50 ms later, making a short tap rather
        // than a long press. The idle lets the page turn or menu animation run.
        long t = SystemClock.uptimeMillis();
        zones.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        zones.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    void click(int id) {
        reader.root.findViewById(id).performClick();
        idle(300);
    }

    /** Drags a seek bar as the user does. */
    static void drag(SeekBar bar, int progress) {
        // The listener is taken from the Robolectric shadow and called in the order a real drag
        // produces, with fromUser true. The 1.5 s idle covers any repaging the change starts.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        idle(1500);
    }

    boolean showing(int chapterId) {
        // True only once the wanted chapter is loaded, paged and its loading view hidden.
        return idleFor(() -> reader.chapterId == chapterId && reader.pageCount > 0
                && reader.root.findViewById(R.id.reader_loading).getVisibility() == View.GONE, 10000);
    }

    @Test
    public void volumeOpensChapterWithImagePageAndPrefetchesNext() {
        signIn(1);
        openReader();
        assertEquals(10111, reader.chapterId);
        assertTrue(reader.chapterPath.startsWith("The lamp turned all night"));
        boolean imagePage = false;
        // A page view tagged with an image URL shows the image block was given a page of its own.
        for (View page : reader.pageViews) imagePage |= page.getTag(R.id.id_image_url) != null;
        assertTrue("the [attach] block gets a page of its own", imagePage);
        // The next chapter (10112) is fetched in the background, so its text is already held.
        assertTrue(idleFor(() -> reader.prefetchedContent != null, 5000));
        assertTrue(reader.prefetchedContent.startsWith("The letter asked"));
    }

    @Test
    public void tapZonesTurnPagesAndCentreTapShowsMenu() {
        signIn(1);
        openReader();
        int w = reader.root.getWidth(), h = reader.root.getHeight();
        assertEquals("the zones are explained first", View.VISIBLE, reader.overlayContainer.getVisibility());
        // Dismissing the zone explanation is needed before taps reach the zones.
        click(R.id.reader_touchAreas);
        assertEquals(View.GONE, reader.overlayContainer.getVisibility());
        // The right tenth turns forward and the left tenth back. currentPage is 1-based: from 1 it
        // goes to 2, then back to 1.
        tap(w * 0.9f, h / 2f);
        assertEquals(2, reader.currentPage);
        tap(w * 0.1f, h / 2f);
        assertEquals(1, reader.currentPage);
        tap(w / 2f, h / 2f);
        assertTrue(reader.isMenuShown);
        assertEquals(View.VISIBLE, reader.menuTop.getVisibility());
        // Seek progress is zero-based, so progress pageCount - 1 lands on page pageCount, the last
        // one.
        drag(reader.progressSeek, reader.pageCount - 1);
        assertEquals(reader.pageCount, reader.currentPage);
        tap(w / 2f, h / 2f);
        assertFalse(reader.isMenuShown);
    }

    @Test
    public void chapterButtonsMoveThroughTheBook() {
        signIn(1);
        openReader();
        // In this reader, the button with the shop id moves to the next chapter and the volume id
        // to the previous one. At the first chapter, it only shows the reader_firstchapter toast.
        click(R.id.reader_shop_button);
        assertTrue(showing(10112));
        assertTrue(reader.chapterPath.startsWith("The letter asked"));
        click(R.id.reader_volume_button);
        assertTrue(showing(10111));
        click(R.id.reader_volume_button);
        assertEquals(app.activity.getString(R.string.reader_firstchapter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPanelChangesFontSpacingThemeBrightnessAndNight() {
        signIn(1);
        openReader();
        click(R.id.reader_vote_button);
        // The vote button opens the settings panel as panelState 1, and theme_ok closes it back to
        // 0.
        assertEquals(1, reader.panelState);
        int size = app.settings.style.fontSize;
        SeekBar font = (SeekBar) reader.root.findViewById(R.id.readerfontsizeseek);
        drag(font, font.getProgress() + 8);
        // One seek step is one font size unit: +8 progress gives +8 size.
        assertEquals(size + 8, app.settings.style.fontSize);
        float spacing = app.settings.style.lineSpacing;
        SeekBar lines = (SeekBar) reader.root.findViewById(R.id.readerlinespacingseek);
        drag(lines, lines.getProgress() + 5);
        // Each line-spacing step is 0.1, so +5 steps raise the spacing by 0.5. Changing it pages
        // the chapter again.
        assertEquals(spacing + 0.5f, app.settings.style.lineSpacing, 0.01f);
        assertTrue("the chapter is paged again", reader.pageCount > 0);
        click(R.id.reader_theme_pink);
        assertEquals(2, app.settings.style.theme);
        click(R.id.reader_theme_ok);
        assertEquals(0, reader.panelState);
        click(R.id.reader_theme_label);
        assertEquals(View.VISIBLE, reader.lowerPanel.getVisibility());
        drag(reader.brightnessSeek, 30);
        // Brightness progress is divided by 100, so 30 gives a window brightness of 0.3, and
        // moving it switches auto brightness off.
        assertEquals(0.3f, app.activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertFalse(app.settings.style.autoBrightness);
        boolean night = app.settings.style.nightMode;
        click(R.id.reader_mngt_switch);
        assertEquals(!night, app.settings.style.nightMode);
        // The old value is passed as the default, so the check fails unless "setting_night" was
        // really written.
        assertEquals("kept for the next start", !night, app.activity.getSharedPreferences(AppPreferences.FILE, 0).getBoolean("setting_night", night));
    }

    @Test
    public void rotateButtonTurnsTheReaderToLandscape() {
        signIn(1);
        openReader();
        click(R.id.relativelayout222);
        // Rotating reloads the same chapter and both stores the landscape flag and requests
        // landscape orientation from the activity.
        assertTrue(showing(10111));
        assertTrue(app.settings.style.landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
    }

    @Test
    public void shelfButtonRemovesAndAddsTheBook() {
        signIn(1);
        openReader();
        // Book 101 starts on user 1's shelf. backButton4 removes it and then adds it back, each
        // time through the server.
        assertTrue(app.settings.favorites.isActive(101));
        reader.backButton4.performClick();
        assertTrue(idleFor(() -> !app.settings.favorites.isActive(101), 5000));
        reader.backButton4.performClick();
        assertTrue(idleFor(() -> app.settings.favorites.isActive(101), 5000));
    }

    @Test
    public void chapterListPickLoadsThatChapter() {
        signIn(1);
        openReader();
        reader.root.findViewById(2131034543).performClick();
        idle(800);
        // The chapter list opens as a VolumeListFragment whose rows use the chapter id as their
        // view id.
        VolumeListFragment list = (VolumeListFragment) app.getTopPage();
        assertTrue(idleFor(() -> list.volumeContainer.findViewById(10121) != null, 5000));
        list.volumeContainer.findViewById(10121).performClick();
        idle(800);
        // Picking a chapter closes the list and reuses the same reader instance rather than
        // opening a new one.
        assertSame(reader, app.getTopPage());
        assertTrue(showing(10121));
        assertTrue(reader.chapterPath.startsWith("At low water"));
    }

    @Test
    public void detailChapterListOpensReaderAtPickedChapter() {
        signIn(1);
        openDetail().root.findViewById(2131034716).performClick();
        idle(800);
        VolumeListFragment list = (VolumeListFragment) app.getTopPage();
        assertTrue(idleFor(() -> list.volumeContainer.findViewById(10112) != null, 5000));
        list.volumeContainer.findViewById(10112).performClick();
        // From the detail page, picking a chapter opens a new reader, so the field is reassigned.
        reader = (ArticlePage) app.getTopPage();
        assertTrue(showing(10112));
        assertTrue(reader.chapterPath.startsWith("The letter asked"));
    }

    @Test
    public void backSavesProgressAndReadButtonResumesThere() {
        signIn(1);
        openReader();
        click(R.id.reader_touchAreas);
        tap(reader.root.getWidth() * 0.9f, reader.root.getHeight() / 2f);
        assertEquals(2, reader.currentPage);
        click(R.id.reader_back_button);
        idle(800);
        assertSame(detail, app.getTopPage());
        // Going back saves the reading record, whose cid is the chapter that was open.
        assertEquals(10111, app.settings.favorites.getRecord(101).optInt("cid"));
        // This raw id is the detail page's read button, which reopens the saved chapter. The later
        // idle lets the saved page be restored after the chapter loads, landing on page 2.
        detail.root.findViewById(2131034693).performClick();
        reader = (ArticlePage) app.getTopPage();
        assertTrue(showing(10111));
        idle(500);
        assertEquals(2, reader.currentPage);
    }

    @Test
    public void guestIsAskedToSignInOnEveryFourthChapter() {
        openReader();
        // The loop checks the reader is still on top before each move, so no prompt appears during
        // the first three chapters. After the fourth chapter opened, the top page becomes
        // ThirdPartyLoginPage.
        for (int cid : new int[] {10112, 10121, 10122}) {
            assertSame(reader, app.getTopPage());
            click(R.id.reader_shop_button);
            assertTrue(showing(cid));
        }
        idle(800);
        assertTrue(app.getTopPage() instanceof ThirdPartyLoginPage);
    }

    @Test
    public void settingsPageScrollModeShowsChapterAsOneColumn() {
        signIn(1);
        openReader();
        click(R.id.reader_settings_button);
        SettingsPage settings = (SettingsPage) app.getTopPage();
        // modeTwoRow switches to scroll mode, viewMode 2, where the chapter is laid out in
        // contentLayout inside contentScroll.
        settings.modeTwoRow.performClick();
        // "Tap to scroll": a tap at the bottom moves the column on, instead of opening the menu.
        settings.root.findViewById(R.id.setting_16_row).performClick();
        // Pressing back on the activity closes SettingsPage. The reader then rebuilds the chapter
        // in the new mode.
        main.get().onBackPressed();
        assertTrue(idleFor(() -> reader.viewMode == 2 && reader.contentLayout.getChildCount() > 0, 10000));
        idle(500);
        assertSame(reader, app.getTopPage());
        int y = reader.contentScroll.getScrollY();
        // The tap falls at 90% of the height, and the scroll position must grow.
        tap(reader.contentScroll, reader.root.getWidth() / 2f, reader.root.getHeight() * 0.9f);
        assertTrue(reader.contentScroll.getScrollY() > y);
    }

    @Test
    public void failedChapterLoadIsRetriedByTap() throws Exception {
        signIn(1);
        openDetail();
        // The port is kept so the server can restart where the app already points. While it is
        // stopped, the chapter request fails and the loading text becomes an enabled retry control
        // showing reader_loading_fail.
        int port = server.port();
        server.stop();
        detail.volumeViews[0].performClick();
        reader = (ArticlePage) app.getTopPage();
        android.widget.TextView retry = (android.widget.TextView) reader.root.findViewById(R.id.reader_loading_text);
        assertTrue(idleFor(retry::isEnabled, 10000));
        assertEquals(app.activity.getString(R.string.reader_loading_fail), retry.getText().toString());
        server = net.norlalin.keiko.server.ApiServer.start(port);
        // A tap on that text loads the first chapter again from the restarted server.
        retry.performClick();
        assertTrue(showing(10111));
    }
}

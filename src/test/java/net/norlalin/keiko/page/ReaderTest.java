package net.norlalin.keiko.page;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import net.norlalin.keiko.AppTest;

import org.junit.Test;

public class ReaderTest extends AppTest {

    /** Opens book 101's detail page as a book card does, then taps its first volume. */
    ArticlePage openReader() {
        launch();
        assertTrue(app.navigateTo(BookDetailPage.class));
        BookDetailPage detail = (BookDetailPage) app.currentPage;
        detail.setBookId(101);
        assertTrue(idleFor(() -> detail.volumeViews != null, 10000));
        detail.volumeViews[0].performClick();
        ArticlePage reader = (ArticlePage) app.getTopPage();
        assertTrue(idleFor(() -> reader.pageCount > 0, 10000));
        return reader;
    }

    ArticlePage openDirect() throws Exception {
        launch();
        assertTrue(app.navigateTo(ArticlePage.class));
        ArticlePage p = (ArticlePage) app.currentPage;
        org.json.JSONArray vols = new org.json.JSONArray("[{\"id\":1011,\"name\":\"V1\",\"cover\":\"\"},{\"id\":1012,\"name\":\"V2\",\"cover\":\"c.jpg\"}]");
        android.util.SparseArray chaps = new android.util.SparseArray();
        chaps.put(1011, new org.json.JSONArray("[{\"id\":10111,\"name\":\"C1\"},{\"id\":10112,\"name\":\"C2\"}]"));
        chaps.put(1012, new org.json.JSONArray("[{\"id\":10121,\"name\":\"C3\"},{\"id\":10122,\"name\":\"C4\"}]"));
        p.loadBook(101, "The Quiet Harbor", vols, chaps, 1011, 10111);
        assertTrue(idleFor(() -> p.pageCount > 0, 10000));
        return p;
    }

    void tap(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    void step(String name, Runnable r) {
        try { r.run(); } catch (Throwable t) { System.out.println("EXPLORE STEP " + name + " FAILED " + t); t.printStackTrace(System.out); }
    }

    @Test
    public void explore() throws Exception {
        signIn(1);
        ArticlePage p = openDirect();
        View ov = p.root.findViewById(net.norlalin.keiko.R.id.reader_einkdummy);
        System.out.println("EXPLORE chapter=" + p.chapterId + " pages=" + p.pageCount + " cur=" + p.currentPage + " zones=" + p.zoneLeft + "," + p.zoneRight + "," + p.zoneTop + "," + p.zoneBottom + " root=" + p.root.getWidth() + "x" + p.root.getHeight());
        step("zonesHide", () -> { p.overlayContainer.performClick(); idle(300); System.out.println("EXPLORE overlay vis=" + p.overlayContainer.getVisibility()); });
        step("right", () -> { tap(ov, p.root.getWidth() * 0.9f, p.root.getHeight() / 2f); System.out.println("EXPLORE after right cur=" + p.currentPage); });
        step("left", () -> { tap(ov, p.root.getWidth() * 0.1f, p.root.getHeight() / 2f); System.out.println("EXPLORE after left cur=" + p.currentPage); });
        step("menu", () -> { tap(ov, p.root.getWidth() / 2f, p.root.getHeight() / 2f); idle(500); System.out.println("EXPLORE menu=" + p.isMenuShown + " top=" + p.menuTop.getVisibility() + " scale=" + p.pager.getScaleX() + " seekmax=" + p.progressSeek.getMax() + " label=" + p.progressLabel.getText()); });
        step("seek", () -> { org.robolectric.Shadows.shadowOf(p.progressSeek).getOnSeekBarChangeListener().onProgressChanged(p.progressSeek, 2, true); idle(300); System.out.println("EXPLORE seek cur=" + p.currentPage); });
        step("menuHide", () -> { tap(ov, p.root.getWidth() / 2f, p.root.getHeight() / 2f); idle(500); System.out.println("EXPLORE menu=" + p.isMenuShown + " top=" + p.menuTop.getVisibility() + " scale=" + p.pager.getScaleX()); });
        step("nextCh", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_shop_button).performClick(); idleFor(() -> p.chapterId == 10112 && p.pageCount > 0, 5000); idle(500); System.out.println("EXPLORE next chapter=" + p.chapterId + " text=" + p.chapterPath.substring(0, 30) + " pages=" + p.pageCount); });
        step("prevCh", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_volume_button).performClick(); idle(2000); System.out.println("EXPLORE prev chapter=" + p.chapterId + " text=" + p.chapterPath.substring(0, 30)); });
        step("firstPrev", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_volume_button).performClick(); idle(1000); System.out.println("EXPLORE prev chapter=" + p.chapterId + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); });
        step("shelf", () -> { boolean was = app.settings.favorites.isActive(101); p.backButton4.performClick(); idle(1500); System.out.println("EXPLORE shelf was=" + was + " now=" + app.settings.favorites.isActive(101)); p.backButton4.performClick(); idle(1500); System.out.println("EXPLORE shelf again=" + app.settings.favorites.isActive(101)); });
        step("settingsPanel", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_vote_button).performClick(); idle(500); System.out.println("EXPLORE panel=" + p.panelState + " overlay=" + p.settingsOverlay.getVisibility()); });
        step("font", () -> { android.widget.SeekBar sb = (android.widget.SeekBar) p.root.findViewById(net.norlalin.keiko.R.id.readerfontsizeseek); int f0 = app.settings.style.fontSize; int pc = p.pageCount;
            org.robolectric.Shadows.shadowOf(sb).getOnSeekBarChangeListener().onStartTrackingTouch(sb); sb.setProgress(sb.getProgress() + 8); org.robolectric.Shadows.shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, sb.getProgress(), true); org.robolectric.Shadows.shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb); idle(2000);
            System.out.println("EXPLORE font " + f0 + "->" + app.settings.style.fontSize + " pages " + pc + "->" + p.pageCount); });
        step("spacing", () -> { android.widget.SeekBar sb = (android.widget.SeekBar) p.root.findViewById(net.norlalin.keiko.R.id.readerlinespacingseek); float f0 = app.settings.style.lineSpacing;
            org.robolectric.Shadows.shadowOf(sb).getOnSeekBarChangeListener().onStartTrackingTouch(sb); sb.setProgress(sb.getProgress() + 5); org.robolectric.Shadows.shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, sb.getProgress(), true); org.robolectric.Shadows.shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb); idle(2000);
            System.out.println("EXPLORE spacing " + f0 + "->" + app.settings.style.lineSpacing + " pages=" + p.pageCount); });
        step("theme", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_theme_pink).performClick(); idle(300); System.out.println("EXPLORE theme=" + app.settings.style.theme); });
        step("panelOk", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_theme_ok).performClick(); idle(500); System.out.println("EXPLORE panel=" + p.panelState); });
        step("lower", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_theme_label).performClick(); idle(500); System.out.println("EXPLORE lower=" + p.lowerPanel.getVisibility()); });
        step("bright", () -> { android.widget.SeekBar sb = p.brightnessSeek; org.robolectric.Shadows.shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 30, true); System.out.println("EXPLORE brightness=" + app.activity.getWindow().getAttributes().screenBrightness + " auto=" + app.settings.style.autoBrightness); });
        step("auto", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_fullscreen_switch).performClick(); idle(300); System.out.println("EXPLORE auto=" + app.settings.style.autoBrightness + " b=" + app.activity.getWindow().getAttributes().screenBrightness); });
        step("night", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_mngt_switch).performClick(); idle(300); System.out.println("EXPLORE night=" + app.settings.style.nightMode); });
        step("cancel", () -> { p.settingsOverlay.performClick(); idle(500); System.out.println("EXPLORE panel=" + p.panelState); });
        step("chapters", () -> { if (app.getTopPage() != p) { app.goBack(); idle(1500); } p.root.findViewById(2131034543).performClick(); idle(1500); System.out.println("EXPLORE top=" + app.getTopPage().getClass().getSimpleName());
            VolumeListFragment f = (VolumeListFragment) app.getTopPage(); View row = f.volumeContainer.findViewById(10121); row.performClick(); idleFor(() -> p.chapterId == 10121 && p.pageCount > 0, 5000); idle(500);
            System.out.println("EXPLORE after pick top=" + app.getTopPage().getClass().getSimpleName() + " chapter=" + p.chapterId + " text=" + p.chapterPath.substring(0, 30)); });
        step("settingsPage", () -> { p.root.findViewById(net.norlalin.keiko.R.id.reader_settings_button).performClick(); idle(800); System.out.println("EXPLORE top=" + app.getTopPage().getClass().getSimpleName()); });
        step("back", () -> { p.handleBack(); idle(800); System.out.println("EXPLORE after back top=" + app.getTopPage().getClass().getSimpleName() + " record=" + app.settings.favorites.getRecord(101)); });
        screenshot(app.activity, "reader");
    }
}

package net.norlalin.keiko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import net.norlalin.keiko.lib.AppPreferences;
import net.norlalin.keiko.page.BookDetailPage;
import net.norlalin.keiko.sync.QrDecodeTaskTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the start: agreement, ad screen, links, page stack, QR scan, crash log, config and update. */
public class StartJobsTest extends AppTest {

    /**
     * Paints each module of the matrix as one black or white pixel, so a 300-module matrix becomes
     * a 300x300 picture and an all-false BitMatrix gives a plain white image that holds no code.
     */
    private static File writePng(File file, BitMatrix matrix) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++)
            for (int y = 0; y < matrix.getHeight(); y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        // Creates the parent folder, since the storage or cache subfolder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A field of the stand-in's store, which has no reader for it. */
    private static Object serverState(String name) throws Exception {
        // Two reflection steps: first the server's private store field, then the named field on
        // the store's declared type. The object returned is the live field value, so a list read
        // once can be polled later for new entries.
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Field field = store.getType().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(store.get(server));
    }

    /** Opens book 101 by a norlalin:// link handed to the running app, as a browser does. */
    private BookDetailPage openBookByLink() {
        // newIntent hands the link to the MainActivity that is already running, rather than
        // starting a new one.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("norlalin://book/detail?bid=101")));
        // The wait needs the page on top, the stack not suspended and book 101's title on screen,
        // so the server's reply has been bound and the page was not merely pushed.
        assertTrue(idleFor(() -> app.getTopPage() instanceof BookDetailPage && !app.suspended
                && hasText(app.getTopView(), "The Quiet Harbor"), 10000));
        return (BookDetailPage) app.getTopPage();
    }

    private ActivityController<SplashScreen> firstRunSplash() {
        // Undoes the user_agreement flag that pointAtServer set, so that setup() shows the
        // first-run dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putBoolean("user_agreement", false).commit();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    @Test
    public void firstRunAgreementAcceptGoesOn() {
        ActivityController<SplashScreen> splash = firstRunSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 1.5 s of looper time with the dialog still open shows that the splash does not move on
        // by itself.
        idle(1500);
        assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity());
        // A tap where the agree button shows in the dialog's own window, as a finger makes it.
        tapOnScreen(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.loginButton));
        // The acceptance is already stored by the time the tap returns, before any idling.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).getBoolean("user_agreement", false));
        assertTrue(idleFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 5000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunAgreementDeclineCloses() {
        ActivityController<SplashScreen> splash = firstRunSplash();
        // dialog0 declines: a toast appears and the splash finishes without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog0).performClick();
        assertEquals(splash.get().getString(R.string.disagree_out), ShadowToast.getTextOfLatestToast());
        assertTrue(idleFor(() -> splash.get().isFinishing(), 5000));
        assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity());
    }

    /** A cached startup image and the config that describes it, as the config fetch leaves them. */
    private static File cacheStartupImage(long expired) throws Exception {
        // Saves a 60x60 PNG as data/startup, plus a config whose startupImage has a 3000 ms
        // duration and the given expired value. Expired is in seconds. The expired test passes one
        // minute ago (currentTimeMillis / 1000 - 60), and the ad test passes 0 and still gets the
        // ad, so 0 is not treated as expired.
        File data = new File(Environment.getExternalStorageDirectory(), "norlalin/data");
        File image = writePng(new File(data, "startup"), new QRCodeWriter().encode("ad", BarcodeFormat.QR_CODE, 60, 60));
        try (FileOutputStream out = new FileOutputStream(new File(data, "config"))) {
            out.write(("{\"startupImage\":{\"img\":\"/ad.png\",\"link\":\"norlalin://book/detail?bid=101\","
                    + "\"duration\":3000,\"expired\":" + expired + "}}").getBytes("UTF-8"));
        }
        return image;
    }

    @Test
    public void expiredStartupImageIsDroppedAndSplashGoesToMain() throws Exception {
        // An expiry one minute in the past: the splash goes straight to MainActivity, and the
        // cached image file must be gone afterwards.
        File image = cacheStartupImage(System.currentTimeMillis() / 1000 - 60);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(idleFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!image.exists());
    }

    @Test
    public void cachedStartupImageShowsAdWithCountdownSkipAndLink() throws Exception {
        cacheStartupImage(0);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(idleFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 10000));
        Intent toAd = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AdvertiseScreen.class.getName(), toAd.getComponent().getClassName());

        AdvertiseScreen ad = Robolectric.buildActivity(AdvertiseScreen.class, toAd).setup().get();
        // The 3000 ms duration first shows as "(3)" after the countdown text.
        assertTrue(hasText(ad.getWindow().getDecorView(), ad.getString(R.string.splash_countdown) + "(3)"));
        // Advancing the paused looper clock by one second runs the countdown's next tick, from (3)
        // to (2).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(ad.getString(R.string.splash_countdown) + "(2)", ad.skipView.getText().toString());
        screenshot(ad, "advertise");
        // A tap on the image starts MainActivity with the config's link as its data.
        ad.adImage.performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("norlalin://book/detail?bid=101", link.getDataString());

        // A second AdvertiseScreen, built from the same intent, checks skipping: MainActivity
        // starts with no data and the ad finishes.
        AdvertiseScreen skipped = Robolectric.buildActivity(AdvertiseScreen.class, toAd).setup().get();
        skipped.skipView.performClick();
        Intent main = shadowOf(skipped).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(null, main.getData());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void linkIntentOpensBookPage() throws Exception {
        launch();
        openBookByLink();
        // launch leaves a two-page stack, as StartTest checks, so the linked book page makes a
        // third child.
        assertEquals(3, app.container.getChildCount());
        screenshot(main.get(), "link-book");
    }

    /** A finger drag across the main activity from fromX to toX, in 20 px moves. */
    private static void drag(MainActivity activity, float fromX, float toX) {
        // Sends moves every 20 px from fromX + 20 that do not pass toX, at y 300, each stamped t +
        // x ms, then an UP at toX after 1000 ms. For example, 4 to 84 sends moves at 24, 44, 64
        // and 84.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (float x = fromX + 20; x <= toX; x += 20)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + (long) x, MotionEvent.ACTION_MOVE, x, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void swipeFromLeftEdgeAndBackKeyCloseTopPage() {
        MainActivity activity = launch();
        openBookByLink();
        int width = app.container.getWidth();
        // A drag from the left edge past 60% of the width closes the book page, back to the
        // two-page stack.
        drag(activity, 4, width * 0.6f);
        assertTrue(idleFor(() -> app.isTwoPageStack() && !app.suspended, 5000));

        openBookByLink();
        View page = app.getTopView();
        // A short swipe slides the page back; a drag away from the edge does not move it.
        drag(activity, 4, width * 0.15f);
        // The short swipe must leave the page back at x 0 with the overlay hidden.
        assertTrue(idleFor(() -> page.getX() == 0 && app.overlayView.getVisibility() == View.GONE, 5000));
        drag(activity, width / 2f, width * 0.9f);
        // Checked without idling: a drag that starts mid-screen never sets app.dragging and never
        // moves the page.
        assertTrue(!app.dragging && page.getX() == 0 && app.getTopView() == page);

        // The back key closes the top page the same way a full swipe does.
        activity.onBackPressed();
        assertTrue(idleFor(() -> app.isTwoPageStack() && !app.suspended, 5000));
    }

    @Test
    @Config(shadows = QrDecodeTaskTest.PictureFiles.class)
    public void qrFromAlbumOpensItsLink() throws Exception {
        MainActivity activity = launch();
        app.startQrScan();
        // startQrScan starts QRCodeActivity for a result. The test builds that activity itself
        // from the recorded intent.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());

        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, scan).setup().get();
        // A picture without a code leaves the scan open.
        qr.findViewById(R.id.qr_album).performClick();
        Intent pick = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File blank = writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png"), new BitMatrix(300));
        // receiveResult delivers the pick as if the user had chosen the blank file from the album.
        shadowOf(qr).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
        idle(1000);
        assertTrue(!qr.isFinishing());

        qr.findViewById(R.id.qr_album).performClick();
        pick = shadowOf(qr).getNextStartedActivityForResult().intent;
        File picture = writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png"),
                new QRCodeWriter().encode("norlalin://book/detail?bid=101", BarcodeFormat.QR_CODE, 300, 300));
        shadowOf(qr).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A picture holding a readable code makes the scan activity finish.
        assertTrue(idleFor(qr::isFinishing, 10000));

        // Passes the scan's result code and intent on to MainActivity, which then opens the
        // decoded link.
        shadowOf(activity).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertTrue(idleFor(() -> app.getTopPage() instanceof BookDetailPage
                && hasText(app.getTopView(), "The Quiet Harbor"), 10000));
    }

    @Test
    public void uncaughtExceptionWritesLogAndSendsIt() throws Exception {
        // The recording handler is installed before launch and restored in finally. forwarded[0]
        // getting set shows that the app's crash handling passes the exception on to the handler
        // that was the default before it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] forwarded = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> forwarded[0] = e);
        try {
            launch();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom at start");
            });
            crashing.start();
            crashing.join(10000);
            assertTrue(forwarded[0] instanceof IllegalStateException);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] logs = new File(Environment.getExternalStorageDirectory(), "norlalin/crash").listFiles();
        // Exactly one file in norlalin/crash, and it holds the thrown message.
        assertEquals(1, logs.length);
        String log = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("boom at start"));
        // This is the server's live list, so polling it sees the upload whenever it arrives.
        List<?> sent = (List<?>) serverState("crashLogs");
        assertTrue(idleFor(() -> sent.stream().anyMatch(s -> s.toString().contains("boom at start")), 10000));
    }

    @Test
    public void serverConfigIsFetchedAndSaved() throws Exception {
        launch();
        File config = new File(Environment.getExternalStorageDirectory(), "norlalin/data/config");
        // Waits until both the hot words are loaded and the config file is written, because the
        // two can finish in either order.
        assertTrue(idleFor(() -> app.settings.getHotWords() != null && config.exists(), 10000));
        assertEquals(4, app.settings.getHotWords().length());
        assertTrue(app.settings.getCategories().length() > 0);
        assertTrue(new String(java.nio.file.Files.readAllBytes(config.toPath()), "UTF-8").contains("startupImage"));
    }

    @Test
    public void newerBuildOnServerShowsUpdateDialog() throws Exception {
        launch();
        // No sign-in is needed here: the server reports a newer build and the dialog opens after
        // launch.
        assertTrue(idleFor(() -> app.updateDialog.dialog != null && app.updateDialog.dialog.isShowing(), 10000));
        assertTrue(hasText(app.updateDialog.dialog.getWindow().getDecorView(), "Faster page turns.\nNew night theme."));
    }

    @Test
    public void pendingServerAgreementShowsAndIsAccepted() throws Exception {
        // Signed in as uid 1, the user whose agreement is pending on the server.
        signIn(1);
        launch();
        // The update dialog may come after it and take app.activeOverlay, so it is found by its title.
        Dialog[] shown = new Dialog[1];
        // The assignment inside the lambda keeps the matching dialog for the steps that follow.
        assertTrue(idleFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && hasText(d.getWindow().getDecorView(), "Terms of use, second edition")).findFirst().orElse(null)) != null, 10000));
        Dialog dialog = shown[0];
        dialog.findViewById(R.id.accept).performClick();
        // The users map is keyed by uid, so get(1) autoboxes to Integer 1. After accepting, that
        // user's agreed field becomes "a2".
        JSONObject user = (JSONObject) ((java.util.Map<?, ?>) serverState("users")).get(1);
        assertTrue(idleFor(() -> "a2".equals(user.optString("agreed")), 10000));
        assertTrue(!dialog.isShowing());
    }
}

/*
 * Base class for app-level Robolectric tests. Before each test it starts a new ApiServer, clears
 * the AppController singleton and writes preferences that point the app at that server. launch()
 * then drives SplashScreen into MainActivity, the way the launcher does. Server replies are posted
 * to the main looper, so the helpers step that looper in short slices while they wait for a
 * condition. Other helpers find text, tap views and save screenshots. signIn must run before
 * launch, because both write preferences that the app reads only as it starts.
 */
package net.norlalin.keiko;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.norlalin.keiko.lib.AppPreferences;
import net.norlalin.keiko.server.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as its launcher starts it, against the server stand-in on loopback, which the
 * "api_url"/"api_base" settings point at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static ApiServer server;
    protected ActivityController<MainActivity> main;
    protected AppController app;
    protected SplashScreen splash;

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** A fresh server stand-in for each test, since tests write to it. */
    @Before
    public void startApp() throws Exception {
        if (server != null) server.stop();
        // The preferences written next take this server's apiUrl and apiBase, so it has to be
        // started first.
        server = ApiServer.start(0);
        pointAtServer();
    }

    /** Starts the next app from scratch, with the settings pointing at the server stand-in. */
    protected void pointAtServer() throws Exception {
        // Sets AppController's private static instance to null by reflection, so that a controller
        // built in an earlier test is not handed to this one.
        Field instance = AppController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // commit() writes synchronously, so the values are in place before the splash reads them.
        // user_agreement set to true skips the first-run agreement dialog, which firstRunSplash
        // brings back by setting it to false.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putString("api_url", server.apiUrl()).putString("api_base", server.apiBase())
                .putString("test_api_url", server.apiUrl())
                .putBoolean("user_agreement", true).putBoolean("login_shown", true).commit();
    }

    @After
    public void closeApp() {
        // Replies still under way land here, not in the next test's app.
        idle(300);
        // The lifecycle is run down in order: pause, then stop, then destroy. main stays null in
        // tests that never call launch, so nothing is torn down for them.
        if (main != null) main.pause().stop().destroy();
    }

    /** Starts the app signed in as the stand-in's user uid (call before launch). */
    protected void signIn(int uid) {
        // user_info holds only the uid here. A test that needs more fields overwrites it after
        // this call, as openBookAsAlice does.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.FILE, 0).edit()
                .putString("user_token", server.tokenFor(uid))
                .putString("user_info", "{\"uid\":" + uid + "}").commit();
    }

    /** SplashScreen, then the activity it forwards to, as the launcher starts them. */
    protected MainActivity launch() {
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Polls with peek so the intent stays queued for getNextStartedActivity, waiting at most
        // 10 s for the splash to start anything.
        Intent next = idleFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000)
                ? shadowOf(splash).getNextStartedActivity() : null;
        if (next == null) throw new AssertionError("the splash started nothing");
        // setClass makes the target MainActivity whatever class the splash named, for example
        // AdvertiseScreen when a startup image is cached, while the intent's data and extras are
        // kept.
        main = Robolectric.buildActivity(MainActivity.class, next.setClass(splash, MainActivity.class)).setup();
        app = AppController.getInstance();
        // Half a second of looper time lets the first server replies land before the caller
        // inspects the page.
        idle(500);
        return main.get();
    }

    /** Runs the main looper until the condition holds or the time is up; server replies arrive on it. */
    protected static boolean idleFor(BooleanSupplier condition, long millis) {
        // Each round runs the main-looper tasks that are due, tests the condition, advances the
        // looper clock by 50 ms and sleeps 20 ms of real time so that server threads can post
        // their replies. Returns false on interruption; otherwise, once the wall-clock time runs
        // out, it returns the condition's final value.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return condition.getAsBoolean();
    }

    protected static void idle(long millis) {
        // The condition never holds, so this simply pumps the looper for the full time.
        idleFor(() -> false, millis);
    }

    /** Whether v or a view under it is a TextView showing exactly text. */
    protected static boolean hasText(View v, String text) {
        // A depth-first search that needs an exact match of the whole text, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** A finger's tap on the middle of target, where it shows in window, so a hidden view gets none. */
    protected static void tapOnScreen(View window, View target) {
        int[] at = new int[2];
        // The location is the view's top-left corner within its window. For example, a view at
        // (100, 200) that is 80x40 gets tapped at (140, 220). Because the events go through the
        // window's dispatchTouchEvent, any view covering that point takes the tap instead.
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event is stamped 80 ms after the DOWN, at the same point, so it reads as a tap
        // rather than a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Writes what the activity shows to target/screens/name.png. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Returns without writing anything when the decor view has not been laid out yet, since
        // Bitmap.createBitmap rejects a width of zero.
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

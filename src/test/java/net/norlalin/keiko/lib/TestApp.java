/*
 * wire gives a test a fresh Activity, puts the optional API URL in the preferences file before
 * AppPreferences is built so the settings read that URL, and resets the storage and settings of
 * the AppController singleton. await polls a condition while it runs the main looper, so callbacks
 * posted by background work get delivered.
 */
package net.norlalin.keiko.lib;

import android.app.Activity;
import android.os.Looper;

import net.norlalin.keiko.AppController;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Wires AppController's storage and settings to a plain activity, as AppController.init does,
 * for the tests of lib, data and sync.
 */
public class TestApp {
    public static AppController wire(String apiUrl) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With a null URL nothing is written, and the settings keep whatever the file already
        // holds.
        if (apiUrl != null)
            activity.getSharedPreferences(AppPreferences.FILE, 0).edit().putString("api_url", apiUrl).commit();
        AppController app = AppController.getInstance();
        app.activity = activity;
        app.settings = null;
        app.bootstrap = new LocalStorage();
        app.settings = new AppPreferences();
        app.bootstrap.checkCacheDir();
        return app;
    }

    /** Runs the main looper until done says so, for at most five seconds. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the five-second limit; a timeout ends the loop without failing,
        // so callers must assert the condition themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last pass delivers callbacks posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

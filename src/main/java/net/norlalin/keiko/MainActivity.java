/*
 * Hosts the app's page stack and routes system input into it. onCreate sets up crash handling, the
 * image loader and the shared AppController, then posts a startup task and a load task to the
 * controller's container. Each later onNewIntent posts another load task for the new intent.
 * dispatchTouchEvent turns left-edge drags into swipe-back gestures, onBackPressed picks the back
 * behaviour for the top page, and onActivityResult routes avatar, file and QR results. The battery
 * receiver follows resume and pause, while the network receiver lives from create to destroy.
 */
package net.norlalin.keiko;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.zxing.client.android.Intents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.norlalin.keiko.crash.CrashHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.page.ArticlePage;
import net.norlalin.keiko.page.WebViewFragment;

/**
 * The host of the page stack. A plain Activity, because the request codes of the QR scan and the
 * file chooser are resource ids, above FragmentActivity's 16-bit limit.
 */
public class MainActivity extends Activity {
    /**
     * A swipe back starts only from this strip at the left edge, in dp.
     */
    private static final int SWIPE_EDGE = 24;

    AppController controller;
    /**
     * The intent whose link MainLoadTask opens: the starting one, then each onNewIntent.
     */
    Intent currentIntent;
    /**
     * Registered in onCreate and unregistered only in onDestroy, so it receives connectivity
     * broadcasts for the whole life of this activity.
     */
    private BroadcastReceiver networkReceiver = new RepeatReceiveCounter(this);
    private boolean edgeTouch = false;
    /**
     * The X position where the current gesture went down. Every swipe offset is measured from
     * here, not from where the swipe actually began.
     */
    private float touchStartX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CrashHandler.getInstance().init(this);
        // The pages load their images while the controller builds them.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        controller = AppController.getInstance();
        currentIntent = getIntent();
        // MainPage.loadData reads the splash's home reply ("flo", "fls") from it.
        controller.launchIntent = getIntent();
        // statusBarOverlap and container are read only after init has run.
        controller.init(this, getResources().getDisplayMetrics());
        if (controller.statusBarOverlap) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        controller.requestPermissions();
        controller.initShareSdk();
        controller.startServerPing();
        // onResume follows onCreate and registers the battery receiver again, so
        // registerBatteryReceiver is called twice at start.
        controller.registerBatteryReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Posted runnables run in the order they were posted once the container is attached, so
        // the startup work always comes before the first link load.
        controller.container.post(new MainStartupTask(this));
        controller.container.post(new MainLoadTask(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent for any code that reads it
        // later.
        setIntent(intent);
        currentIntent = intent;
        controller.container.post(new MainLoadTask(this));
    }

    /**
     * Opens the page for the link an intent carries: norlalin://, the book sites, or any other
     * address in the web page.
     */
    void handleLinkIntent(Intent intent) {
        // An intent with no data, such as a plain launcher start, opens nothing.
        if (intent == null || intent.getData() == null) return;
        controller.webNavigator.openBookLink(intent.getData().toString());
    }

    /**
     * A drag that starts at the left edge moves the top page with the finger and, on release,
     * either closes it or slides it back (AppController.beginSwipe, updateSwipe, endSwipe).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The edge test works in pixels. For example, 24 dp at density 3 means a touch
                // must start left of 72 px.
                edgeTouch = ev.getX() < SWIPE_EDGE * controller.displayMetrics.density;
                touchStartX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag becomes a swipe only after moving right by more than half the edge width,
                // 12 dp, which is 36 px at density 3. Clearing edgeTouch makes this check run at
                // most once per gesture.
                if (!controller.dragging && edgeTouch && ev.getX() - touchStartX > SWIPE_EDGE * controller.displayMetrics.density / 2) {
                    edgeTouch = false;
                    controller.beginSwipe();
                    // dragging is checked again because beginSwipe may leave it false. In that
                    // case the gesture carries on to the page as normal.
                    if (controller.dragging) {
                        // The page under the finger no longer gets this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (controller.dragging) {
                    // The offset is clamped at 0, so moving back left of the down point passes 0
                    // rather than a negative value. Returning true keeps these moves away from the
                    // views underneath.
                    controller.updateSwipe(Math.max(0, ev.getX() - touchStartX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeTouch = false;
                if (controller.dragging) {
                    controller.endSwipe(Math.max(0, ev.getX() - touchStartX));
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The web page steps back in its history first, and the reader closes its open panel first. On
     * MainPage alone, the search panel closes first and then the app goes to the background;
     * otherwise the top page closes.
     */
    @Override
    public void onBackPressed() {
        Page top = controller.getTopPage();
        if (top instanceof WebViewFragment) {
            ((WebViewFragment) top).handleBack();
        } else if (top instanceof ArticlePage) {
            ((ArticlePage) top).handleBack();
        } else if (controller.isTwoPageStack()) {
            // The search panel's onBackPressed reports whether it used the press. Only when it did
            // not is the task moved to the back, and the activity is kept rather than finished.
            if (!controller.mainPage.searchPage.onBackPressed()) {
                moveTaskToBack(true);
            }
        } else {
            controller.goBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 90001) {
            // An image picked for the avatar (ProfilePage.pickImage) goes to the crop.
            if (resultCode == RESULT_OK && data != null) controller.webNavigator.cropAvatar(data.getData());
        } else if (requestCode == 90002) {
            // Only RESULT_OK uploads. Any other result on this code is dropped.
            if (resultCode == RESULT_OK) controller.webNavigator.uploadAvatar();
        } else if (requestCode == R.id.request_file) {
            // File chooser results go only to a WebViewFragment on top. If any other page is on
            // top, the result is discarded.
            Page top = controller.getTopPage();
            if (top instanceof WebViewFragment) ((WebViewFragment) top).handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == R.id.IC_SCAN_QR && data != null) {
            // The camera scan answers RESULT_OK, an album picture ScanResultListener's code.
            String link = null;
            // The album code is checked before RESULT_OK. A null link from either path opens
            // nothing.
            if (resultCode == R.id.rid_0185) {
                link = data.getStringExtra("imgResult");
            } else if (resultCode == RESULT_OK) {
                link = data.getStringExtra(Intents.Scan.RESULT);
            }
            if (link != null) controller.webNavigator.openBookLink(link);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resumed = true;
        // This pairs with the unregister in onPause, so battery broadcasts are received only while
        // the activity is resumed.
        controller.registerBatteryReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.resumed = false;
        controller.unregisterBatteryReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The battery receiver is unregistered here again, even though onPause has already done
        // it.
        controller.unregisterBatteryReceiver();
        unregisterReceiver(networkReceiver);
    }
}

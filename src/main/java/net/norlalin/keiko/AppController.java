/*
 * A lazily created, app-wide singleton that holds the running Activity, its system services, the
 * page container and the dim overlay, plus long-lived dialogs, helpers and background threads
 * shared across screens. init must run first, on the UI thread, because nearly every other method
 * reads the activity, container, settings or display metrics it sets. Pages are children of the
 * container: the top page is the last child, and its page object is reached through an ItemHolder
 * tag. Swipe-back drags that child and the child two below it while dimming overlayView.
 * Background work reports back through EventSink callbacks in this package, which clear guard
 * flags such as updateChecking, adLoading and updating so that the next request can start.
 */
package net.norlalin.keiko;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;

import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.norlalin.keiko.comment.BookDetailPage;
import net.norlalin.keiko.comment.CommentInputBox;
import net.norlalin.keiko.comment.CommentPanel;
import net.norlalin.keiko.comment.InputDialog;
import net.norlalin.keiko.comment.NoticeDialog;
import net.norlalin.keiko.comment.PhotoGalleryDialog;
import net.norlalin.keiko.comment.ReaderBorderDialog;
import net.norlalin.keiko.comment.RewardDialog;
import net.norlalin.keiko.comment.RewardTicketDialog;
import net.norlalin.keiko.comment.SearchBookshelfDialog;
import net.norlalin.keiko.comment.SelectorDialog;
import net.norlalin.keiko.comment.ShareDialog;
import net.norlalin.keiko.comment.SignBoxDialog;
import net.norlalin.keiko.comment.UpdateDialog;
import net.norlalin.keiko.comment.VerificationDialog;
import net.norlalin.keiko.data.ItemHolder;
import net.norlalin.keiko.sync.AgreementThread;
import net.norlalin.keiko.sync.BookDownloader;
import net.norlalin.keiko.sync.ConfigFetchThread;
import net.norlalin.keiko.sync.DownloadThread;
import net.norlalin.keiko.sync.UpdateCheckThread;
import net.norlalin.keiko.display.KeyboardWatcher;
import net.norlalin.keiko.lib.AppPreferences;
import net.norlalin.keiko.lib.AppUtils;
import net.norlalin.keiko.lib.ArgbTypeEvaluator;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.LocalStorage;
import net.norlalin.keiko.lib.MenuDialog;
import net.norlalin.keiko.lib.NetworkStatus;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.page.LoginPage;
import net.norlalin.keiko.page.MainPage;

import org.json.JSONObject;

public class AppController {

    /**
     * Default length in milliseconds of the page and dim animations. init copies it into
     * animDuration, and animateSwipeCancel may shorten it for one run.
     */
    public static final int ANIM_DURATION = 300;
    /**
     * Translucent black that the overlay fades to behind a page. Swipe code interpolates the
     * overlay colour between 0 and this value.
     */
    public static final int FADE_COLOR = 0x99000000;

    /**
     * volatile so that the unsynchronized first check in getInstance never sees a partly
     * constructed object.
     */
    private static volatile AppController instance = null;

    /**
     * Status bar heights cached per orientation. 0 means not read yet or the read failed, so
     * resolveStatusBarHeight tries again on the next call.
     */
    private int portraitStatusBarHeight = 0;
    private int landscapeStatusBarHeight = 0;

    /**
     * Set in init on KitKat and later when a status bar height could be read. addFloatButton then
     * lifts the button by that height.
     */
    public boolean statusBarOverlap = false;
    public Activity activity = null;
    /**
     * suspended and locked make navigateTo, tryOpenOverlay and popPage return at once. lock() sets
     * locked and nothing in this class clears it.
     */
    public boolean suspended = false;
    public boolean dragging = false;
    /**
     * True while a silent APK download started by UpdateCheckCallback runs. NetworkStateCallback
     * clears it when the download reports back.
     */
    public boolean updating = false;
    public boolean locked = false;
    /**
     * Blocks popPage and swipe-back. It is set through setTesting, not by enterTestMode.
     */
    public boolean inTestMode = false;
    /**
     * UpdateCheckCallback will not start a silent download for a build equal to this value.
     * Nothing in this class writes it.
     */
    public long lastCheckedBuild = 0;

    public Resources resources;
    public DisplayMetrics displayMetrics;
    public FrameLayout container;
    /**
     * Dim layer between the page under the top one and the top page. updateSwipe and
     * animateSwipeCancel set its background colour.
     */
    public View overlayView;

    public MainPage mainPage;

    /**
     * One instance of each dialog or page in this group is created in init and then reused for the
     * whole life of the controller.
     */
    public NoticeDialog pageManager;
    public SelectorDialog pageCache;
    public CommentInputBox dataStore;
    public MenuDialog stateHelper;
    public CommentPanel historyStore;
    public SearchBookshelfDialog chapterLoader;
    public RewardTicketDialog tagStore;
    public RewardDialog searchHelper;
    public ReaderBorderDialog shareHelper;
    public UpdateDialog updateDialog;

    public net.norlalin.keiko.comment.MenuDialog userSession;
    public BookDetailPage shelfManager;
    public PhotoGalleryDialog bookmarkStore;
    public InputDialog downloadManager;
    public ShareDialog readingStats;
    public VerificationDialog syncManager;
    public SignBoxDialog coverLoader;

    public InputMethodManager inputMethodManager;
    public ClipboardManager clipboardManager;
    public LayoutInflater layoutInflater;
    /**
     * init calls checkCacheDir on this helper before building the other helpers.
     */
    public LocalStorage bootstrap;
    public AppPreferences settings;
    public AppUtils webNavigator;
    public NetworkStatus networkStatus;

    /**
     * Last JSON returned by the update check. UpdateDialogTask reads ver, build, text, url and
     * ignoreable from it.
     */
    public JSONObject updateInfo;
    /**
     * Build number parsed from updateInfo and compared with settings.versionCode and
     * lastCheckedBuild.
     */
    public long remoteBuild;
    /**
     * Page most recently built by navigateTo. Callers cast it to the class they asked for, as
     * openHomePage does with LoginPage.
     */
    public Object currentPage;
    /**
     * Object most recently built by tryOpenOverlay or openOverlay. refreshOverlay dismisses it as
     * a BaseDialog.
     */
    public Object activeOverlay;
    public Intent launchIntent;
    public boolean pendingFlag = false;
    public boolean heartbeatDisabled = false;
    /** Set by MainActivity between onResume and onPause. */
    public boolean resumed = false;
    /** The last ACTION_BATTERY_CHANGED intent, kept by BatteryReceiver. */
    public Intent batteryIntent;

    /**
     * Resting X of the page under the top one, 40% of the screen width to the left. On a 1080 px
     * wide screen it is -432.
     */
    public float maxSlideX;
    /**
     * 20% of the screen width, 216 px at 1080. endSwipe uses it as the minimum drag distance and
     * as the largest allowed pull-back.
     */
    private float swipeThreshold;
    /**
     * Finger X divided by screen width, so 0 at the left edge and 1 at the right edge.
     */
    private float slideProgress;
    /**
     * Furthest X reached in the current drag. Reset to 0 by beginSwipe.
     */
    private float maxDragX;
    /**
     * Top child captured by beginSwipe. It is moved directly by updateSwipe and animated back by
     * animateSwipeCancel.
     */
    private View frontView;
    public int animDuration;
    private boolean shareInitialized = false;
    /**
     * True from checkUpdate until UpdateCheckCallback receives any event, so only one update check
     * is pending at a time.
     */
    boolean updateChecking = false;
    DownloadThread apkDownloader;

    /**
     * Animators are built once in init and retargeted before each use. The X and Y ones start with
     * no target and values 0 to 0.
     */
    public ValueAnimator dimInAnimator;
    public ValueAnimator dimOutAnimator;
    public ValueAnimator dimHoldAnimator;
    public ValueAnimator frontSlideAnimator;
    public ValueAnimator backSlideAnimator;
    public AnimatorSet slideAnimatorSet;
    public ValueAnimator verticalAnimator;

    /**
     * Shared evaluator that updateSwipe calls on every move to blend the overlay colour.
     */
    private ArgbTypeEvaluator colorEvaluator;

    /**
     * Each start method cancels the previous thread before creating a new one. The exception
     * thrown when none exists yet is ignored.
     */
    private ConfigFetchThread serverLoader;
    private UpdateCheckThread updateChecker;
    private AgreementThread sessionTask;
    private KeyboardWatcher networkMonitor;
    public BookDownloader statusPoller;

    /**
     * Each callback is built once with this controller and handed to the thread it serves. The
     * callbacks write this controller's guard flags and fields.
     */
    private EventSink serverCallback = new SettingsCallback(this);
    private EventSink updateCallback = new UpdateCheckCallback(this);
    EventSink downloadCallback = new NetworkStateCallback(this);
    private EventSink heartbeatCallback = new HomeLoadCallback(this);
    DefaultHandler loadListener = new LoadTaskListener(this);

    /**
     * Keeps register and unregister calls paired, because unregistering a receiver that is not
     * registered throws.
     */
    private boolean batteryReceiverRegistered = false;
    public BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    /**
     * Guard for startSessionTask. HomeLoadCallback clears it on a failed or refused result, and
     * LoadTaskListener clears it later.
     */
    boolean adLoading = false;

    /**
     * Stays null unless addFloatButton ran, which init does only for the "Test" channel. That is
     * why the show and hide methods check for null.
     */
    ImageView floatButton = null;
    WindowManager.LayoutParams floatButtonParams;
    WindowManager windowManager;
    /**
     * Raw screen position of the previous drag move. 0 means no move has been seen yet in this
     * drag.
     */
    float touchStartX = 0, touchStartY = 0;
    /**
     * Set by a long press and cleared on ACTION_UP or a click. Moves only drag the button while it
     * is true.
     */
    boolean floatDragging = false;
    /**
     * Child two below the top, captured by beginSwipe and slid from maxSlideX toward 0 as the
     * front page moves right.
     */
    View backView;
    Vibrator vibrator;

    /**
     * With double-checked locking, calls after creation skip the lock. The second check under the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static AppController getInstance() {
        if (instance == null) {
            synchronized (AppController.class) {
                if (instance == null) {
                    instance = new AppController();
                }
            }
        }
        return instance;
    }

    /**
     * Must run once, from the Activity, before any other method. It stores the activity and its
     * services, builds the helpers and animators, finds the container and overlay, then pushes the
     * main page and starts background helpers.
     */
    public void init(Activity activity, DisplayMetrics metrics) {
        this.activity = activity;
        this.displayMetrics = metrics;
        this.resources = activity.getResources();
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // getStatusBarHeight needs the activity set above, so this check must stay after the
        // assignments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.getStatusBarHeight() > 0) {
            statusBarOverlap = true;
        }

        this.bootstrap = new LocalStorage();
        this.settings = new AppPreferences();
        this.bootstrap.checkCacheDir();
        this.webNavigator = new AppUtils();
        this.networkStatus = new NetworkStatus();

        // Example on a 1080 px wide screen: maxSlideX = -432 and swipeThreshold = 216.
        maxSlideX = -displayMetrics.widthPixels * 0.4f;
        animDuration = ANIM_DURATION;
        swipeThreshold = displayMetrics.widthPixels * 0.2f;

        dimInAnimator = ObjectAnimator.ofInt(overlayView, "backgroundColor", Color.TRANSPARENT, FADE_COLOR);
        dimInAnimator.setDuration(animDuration);
        dimInAnimator.setEvaluator(new ArgbTypeEvaluator());
        dimInAnimator.setInterpolator(new DecelerateInterpolator());
        dimOutAnimator = ObjectAnimator.ofInt(overlayView, "backgroundColor", FADE_COLOR, Color.TRANSPARENT);
        dimOutAnimator.setDuration(animDuration);
        dimOutAnimator.setEvaluator(new ArgbTypeEvaluator());
        dimOutAnimator.setInterpolator(new DecelerateInterpolator());

        // Slide animators start with a null target and 0-to-0 values. animateSwipeCancel sets
        // target, values and duration before each start.
        frontSlideAnimator = ObjectAnimator.ofFloat(null, "X", 0, 0);
        frontSlideAnimator.setDuration(animDuration);
        frontSlideAnimator.setEvaluator(new FloatEvaluator());
        frontSlideAnimator.setInterpolator(new DecelerateInterpolator());
        verticalAnimator = ObjectAnimator.ofFloat(null, "Y", 0, 0);
        verticalAnimator.setDuration(animDuration);
        verticalAnimator.setEvaluator(new FloatEvaluator());
        verticalAnimator.setInterpolator(new DecelerateInterpolator());
        backSlideAnimator = ObjectAnimator.ofFloat(null, "X", 0, 0);
        backSlideAnimator.setDuration(animDuration);
        backSlideAnimator.setEvaluator(new FloatEvaluator());
        backSlideAnimator.setInterpolator(new DecelerateInterpolator());
        // Starts as a constant colour, but animateSwipeCancel replaces its values with the current
        // overlay colour to FADE_COLOR each time.
        dimHoldAnimator = ObjectAnimator.ofInt(overlayView, "backgroundColor", 0x90000000, 0x90000000);
        dimHoldAnimator.setDuration(animDuration);
        dimHoldAnimator.setEvaluator(new ArgbTypeEvaluator());
        dimHoldAnimator.setInterpolator(new DecelerateInterpolator());

        colorEvaluator = new ArgbTypeEvaluator();

        // pageContainer holds the page stack, and dialogContainer is the dim layer that swipe code
        // colours.
        this.container = (FrameLayout) activity.findViewById(R.id.pageContainer);
        this.overlayView = activity.findViewById(R.id.dialogContainer);

        // The main page is pushed first, so it sits at the bottom of the stack.
        mainPage = new MainPage();
        mainPage.pushPage();
        mainPage.loadData();

        this.pageManager = new NoticeDialog();
        this.pageCache = new SelectorDialog();
        this.dataStore = new CommentInputBox();
        this.stateHelper = new MenuDialog();
        this.historyStore = new CommentPanel();
        this.chapterLoader = new SearchBookshelfDialog();
        this.tagStore = new RewardTicketDialog();
        this.searchHelper = new RewardDialog();
        this.shareHelper = new ReaderBorderDialog();
        this.updateDialog = new UpdateDialog();
        this.userSession = new net.norlalin.keiko.comment.MenuDialog();
        this.shelfManager = new BookDetailPage();
        this.bookmarkStore = new PhotoGalleryDialog();
        this.downloadManager = new InputDialog();
        this.readingStats = new ShareDialog();
        this.syncManager = new VerificationDialog();
        this.coverLoader = new SignBoxDialog();

        // Started at once with the cache path from settings storage.
        this.statusPoller = new BookDownloader(settings.storage.cachePath);
        this.statusPoller.start();

        // A cirnoMode saved by an earlier enterTestMode brings the test look back on every start
        // until exitTestMode clears it.
        if (this.settings.cirnoMode) {
            this.enterTestMode();
        }

        // settings.channel must be non-null here, or equals throws and init stops before the
        // keyboard watcher is set up.
        if (this.settings.channel.equals("Test")) {
            addFloatButton();
        }

        // Watches the soft keyboard and hides the float button while the keyboard is up.
        networkMonitor = new KeyboardWatcher(activity);
        networkMonitor.setListener(new FloatVisibilityListener(this));
    }

    /**
     * The flag makes JShareInterface.init run at most once per controller, always with the
     * application context.
     */
    public void initShareSdk() {
        if (shareInitialized) return;
        shareInitialized = true;
        JShareInterface.init(activity.getApplicationContext());
    }

    public void lock() {
        this.locked = true;
    }

    public void setTesting(boolean enabled) {
        this.inTestMode = enabled;
    }

    /**
     * Only one check can be pending at a time. After starting it, this also tries the agreement
     * task, which has its own guards.
     */
    public void checkUpdate() {
        if (updateChecking) return;
        updateChecking = true;

        try {
            updateChecker.cancel();
        } catch (Exception ignored) {}

        updateChecker = new UpdateCheckThread(updateCallback);
        updateChecker.start();

        startSessionTask();
    }

    /**
     * Has no in-flight guard: each call cancels any running fetch and starts a new one with
     * AppPreferences.timeOffset. SettingsCallback stores the config on success.
     */
    public void startServerPing() {
        try {
            serverLoader.cancel();
        } catch (Exception ignored) {}

        serverLoader = new ConfigFetchThread(AppPreferences.timeOffset, serverCallback);
        serverLoader.start();
    }

    /**
     * Posting to the container runs UpdateDialogTask on the UI thread, so any thread may call
     * this.
     */
    public void showUpdateDialog() {
        container.post(new UpdateDialogTask(this));
    }

    /**
     * Skipped while one is pending, when heartbeats are disabled, or when no user is logged in
     * (uid 0). HomeLoadCallback or LoadTaskListener clears adLoading afterwards.
     */
    public void startSessionTask() {
        if (adLoading || heartbeatDisabled || settings.user.uid == 0) return;
        adLoading = true;

        try {
            sessionTask.cancel();
        } catch (Exception ignored) {}

        sessionTask = new AgreementThread(heartbeatCallback);
        sessionTask.start();
    }

    /**
     * Builds one batch of the listed permissions that are not yet granted and asks for them
     * together with request code 13. Nothing is asked when all are granted.
     */
    public void requestPermissions() {
        List<String> permissionList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_SETTINGS);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WAKE_LOCK);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.VIBRATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }

        if (permissionList.size() != 0) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 13);
        }
    }

    /**
     * Registers for the sticky ACTION_BATTERY_CHANGED broadcast. The flag stops a second
     * registration of the same receiver.
     */
    public void registerBatteryReceiver() {
        if (batteryReceiverRegistered) return;
        batteryReceiverRegistered = true;
        activity.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * The flag is cleared first, so a failed unregister still leaves the controller ready to
     * register again.
     */
    public void unregisterBatteryReceiver() {
        if (!batteryReceiverRegistered) return;
        batteryReceiverRegistered = false;
        try {
            activity.unregisterReceiver(this.batteryReceiver);
        } catch (Exception ignored) {}
    }

    /**
     * Adds a 56 dp button as its own window near the bottom right. Example with density 3 on a
     * 1080x1920 screen: size 168 px, x = 1080 - 213 = 867, y = 1920 - 360 = 1560, minus the status
     * bar height when it overlaps.
     */
    public void addFloatButton() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        floatButtonParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 40, PixelFormat.TRANSLUCENT);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        floatButtonParams.x = displayMetrics.widthPixels - (int) (71 * displayMetrics.density);
        if (statusBarOverlap) {
            floatButtonParams.y = displayMetrics.heightPixels - (int) (120 * displayMetrics.density) - getStatusBarHeight();
        } else {
            floatButtonParams.y = displayMetrics.heightPixels - (int) (120 * displayMetrics.density);
        }
        floatButtonParams.width = (int) (56 * displayMetrics.density);
        floatButtonParams.height = (int) (56 * displayMetrics.density);
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so
        // FloatButtonTouchListener can add raw-pixel deltas to them directly.
        floatButtonParams.gravity = Gravity.LEFT | Gravity.TOP;

        floatButton = new ImageView(activity);
        floatButton.setImageResource(R.drawable.ic_ticket);
        floatButton.setClickable(true);
        floatButton.setLongClickable(true);
        // A click opens the issue list, a long press turns on drag mode, and the touch listener
        // moves the window while drag mode is on.
        floatButton.setOnClickListener(new IssueListClickListener(this));
        floatButton.setOnLongClickListener(new FloatButtonLongClickListener(this));
        floatButton.setOnTouchListener(new FloatButtonTouchListener(this));

        windowManager.addView(floatButton, floatButtonParams);
        floatButton.invalidate();
    }

    public void showFloatButton() {
        try {
            if (floatButton != null) {
                floatButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {}
    }

    public void hideFloatButton() {
        try {
            if (floatButton != null) {
                floatButton.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Shows a long toast and insets the container by 3 dp on every side (6 px at density 2). It
     * also colours the window's decor background and saves cirnoMode so init restores this look on
     * the next launch.
     */
    public void enterTestMode() {
        Toast toast = Toast.makeText(activity, "- 正在使用测试接口，与正式接口数据不同步，仅用于测试 -", Toast.LENGTH_LONG);
        toast.show();
        int margin = (int) (3 * displayMetrics.density);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(params);
        activity.getWindow().getDecorView().setBackgroundColor(-0x6b00);
        settings.setCirnoMode(true);
    }

    /**
     * Reverses enterTestMode: margins go back to 0, the decor background becomes opaque black, and
     * cirnoMode is saved as false.
     */
    public void exitTestMode() {
        Toast toast = Toast.makeText(activity, "- 已退出测试接口 -", Toast.LENGTH_LONG);
        toast.show();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        container.setLayoutParams(params);
        activity.getWindow().getDecorView().setBackgroundColor(0xff000000);
        settings.setCirnoMode(false);
    }

    /**
     * Builds the page through its no-argument constructor and pushes it. The result is false only
     * when suspended or locked. If construction throws, the stack trace is printed, currentPage
     * keeps its previous value, and true is still returned.
     */
    public boolean navigateTo(Class pageClass) {
        if (suspended || locked) return false;
        // Hides the keyboard before the new page appears.
        hideKeyboard();

        try {
            currentPage = pageClass.getDeclaredConstructor().newInstance();
            ((Page) currentPage).pushPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Uses the same guard as navigateTo but neither hides the keyboard nor shows anything. The
     * caller shows the overlay, as HomeLoadCallback does with bindAgreement.
     */
    public boolean tryOpenOverlay(Class pageClass) {
        if (suspended || locked) return false;

        try {
            activeOverlay = pageClass.getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {}
        return true;
    }

    /**
     * Unguarded variant of tryOpenOverlay: it always returns true, even when construction fails.
     */
    public boolean openOverlay(Class pageClass) {
        try {
            activeOverlay = pageClass.getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {}
        return true;
    }

    /**
     * Starts a QR-only ZXing scan in QRCodeActivity with the back camera, an empty prompt and no
     * beep. The result returns to the activity under request code R.id.IC_SCAN_QR.
     */
    public void startQrScan() {
        try {
            IntentIntegrator intentIntegrator = new IntentIntegrator(activity)
                    .setCaptureActivity(QRCodeActivity.class)
                    .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
                    .setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                    .setPrompt("")
                    .setBeepEnabled(false);
            Intent intent = intentIntegrator.createScanIntent();
            activity.startActivityForResult(intent, R.id.IC_SCAN_QR);
        } catch (Exception ignored) {}
    }

    /**
     * Clears the logged-in flag and logs out before switching to LoginPage. It casts currentPage
     * only when navigation got past the guard.
     */
    public void openHomePage() {
        this.settings.settings.loggedIn = false;
        this.settings.logout();

        if (navigateTo(LoginPage.class)) {
            ((LoginPage) currentPage).showPhoneLoginMode(false);
        }
    }

    /**
     * Same as a pop from a button rather than a touch, so it gets the same guards as popPage.
     */
    public void goBack() {
        popPage(false);
    }

    /**
     * Also blocked in test mode. It expects at least one page in the container, and the top child
     * must carry an ItemHolder under R.id.pageholder.
     */
    public void popPage(boolean fromTouch) {
        // The keyboard is hidden before the top page is asked to pop itself.
        if (suspended || locked || inTestMode) return;
        hideKeyboard();
        View topView = container.getChildAt(container.getChildCount() - 1);
        Page topPage = ((ItemHolder) topView.getTag(R.id.pageholder)).item;
        topPage.popPage(fromTouch);
    }

    /**
     * Sends the event and data to the top page's onPageResult. It has no guard, so the container
     * must not be empty.
     */
    public void sendPageEvent(int event, int data) {
        View topView = container.getChildAt(container.getChildCount() - 1);
        ((ItemHolder) topView.getTag(R.id.pageholder)).item.onPageResult(event, data);
    }

    /**
     * Needs at least three children so that both the front view and the view two below it exist.
     * Snapshots both views and resets progress and the furthest point.
     */
    public void beginSwipe() {
        if (container.getChildCount() < 3 || locked || inTestMode || settings.settings.swipeBackDisabled) return;
        dragging = true;
        slideProgress = 0.0f;
        maxDragX = 0.0f;
        frontView = container.getChildAt(container.getChildCount() - 1);
        backView = container.getChildAt(container.getChildCount() - 3);
    }

    /**
     * Called for each move. Example with width 1080 and x = 540: progress is 0.5, the overlay
     * colour is blended at fraction 0.5, the back view sits at -432 + 216 = -216, and the front
     * view sits at 540.
     */
    public void updateSwipe(float x) {
        if (container.getChildCount() < 3 || locked || inTestMode) return;
        // Keeping the furthest X lets endSwipe tell when the finger moved back before release.
        maxDragX = Math.max(x, maxDragX);
        slideProgress = x / displayMetrics.widthPixels;
        float fraction = 1.0f - slideProgress;
        overlayView.setBackgroundColor((int) colorEvaluator.evaluate(fraction, 0, FADE_COLOR));
        overlayView.setVisibility(View.VISIBLE);
        backView.setX(maxSlideX - maxSlideX * slideProgress);
        frontView.setX(x);
    }

    /**
     * Cancels when the front page is left of the threshold, or when the finger was released more
     * than the threshold back from the furthest point; otherwise the top page is popped.
     */
    public void endSwipe(float releaseX) {
        if (container.getChildCount() < 3) return;

        // dragging is cleared whichever branch follows.
        dragging = false;

        // Example with threshold 216: front at 600 and a drag that peaked at 800 released at 600
        // pulls back 200, so the page pops. Released at 500, it pulls back 300 and the swipe is
        // cancelled.
        if (frontView.getX() < swipeThreshold) {
            animateSwipeCancel();
        } else if (maxDragX - releaseX > swipeThreshold) {
            animateSwipeCancel();
        } else {
            popPageAfterSwipe();
        }
    }

    /**
     * Duration grows with progress plus 100 ms, capped at animDuration. Progress 0.5 gives
     * min(300, 250) = 250 ms, and progress 0.9 gives 300 ms.
     */
    private void animateSwipeCancel() {
        int duration = Math.min(animDuration, (int) (animDuration * slideProgress) + 100);

        frontSlideAnimator.setTarget(frontView);
        frontSlideAnimator.setFloatValues(frontView.getX(), 0);
        frontSlideAnimator.setDuration(duration);

        backSlideAnimator.setTarget(backView);
        backSlideAnimator.setFloatValues(backView.getX(), maxSlideX);
        backSlideAnimator.setDuration(duration);

        dimHoldAnimator.setTarget(overlayView);
        // The overlay background must be a ColorDrawable, which setBackgroundColor in updateSwipe
        // provides.
        dimHoldAnimator.setIntValues(((ColorDrawable) overlayView.getBackground()).getColor(), FADE_COLOR);
        dimHoldAnimator.setDuration(duration);

        // A new set is built for each cancel and carries SwipeCancelListener, so all three
        // animators start and end together under one listener.
        slideAnimatorSet = new AnimatorSet();
        slideAnimatorSet.addListener(animatorListener);
        slideAnimatorSet.setDuration(duration);
        slideAnimatorSet.playTogether(frontSlideAnimator, backSlideAnimator, dimHoldAnimator);
        slideAnimatorSet.start();
    }

    private void popPageAfterSwipe() {
        // Passing true tells the page the pop came from a swipe.
        popPage(true);
    }

    private Animator.AnimatorListener animatorListener = new SwipeCancelListener(this);

    /**
     * Checks only that the input method is active, then hides it using the container's window
     * token.
     */
    public void hideKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(container.getWindowToken(), 0);
        }
    }

    /**
     * True only when the container has exactly two children.
     */
    public boolean isTwoPageStack() {
        return container.getChildCount() == 2;
    }

    /**
     * Returns the last child, or null when the container is empty.
     */
    public View getTopView() {
        if (container.getChildCount() > 0) {
            return container.getChildAt(container.getChildCount() - 1);
        }
        return null;
    }

    /**
     * Returns the top child's page from its ItemHolder tag, or null when the container is empty.
     */
    public Page getTopPage() {
        if (container.getChildCount() > 0) {
            return ((ItemHolder) getTopView().getTag(R.id.pageholder)).item;
        }
        return null;
    }

    /**
     * Uses the same child two below the top as beginSwipe, and returns null unless there are more
     * than two children.
     */
    public View getPreviousView() {
        if (container.getChildCount() > 2) {
            return container.getChildAt(container.getChildCount() - 3);
        }
        return null;
    }

    /**
     * Returns the page of that child, with the same null rule as getPreviousView.
     */
    public Page getPreviousPage() {
        if (container.getChildCount() > 2) {
            return ((ItemHolder) getPreviousView().getTag(R.id.pageholder)).item;
        }
        return null;
    }

    /**
     * Respects the requested orientation, so it uses the landscape cache when the activity
     * requests landscape.
     */
    public int getStatusBarHeight() {
        return resolveStatusBarHeight(false);
    }

    // The height is read once per orientation from the internal status_bar_height dimension via reflection.
    public int resolveStatusBarHeight(boolean ignoreOrientation) {
        // Both branches read the same dimension and differ only in which cache they fill. The
        // parsed int is a resource id passed to getDimensionPixelSize, and any failure falls
        // through to return 0.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !ignoreOrientation) {
            if (landscapeStatusBarHeight > 0) return landscapeStatusBarHeight;

            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                landscapeStatusBarHeight = activity.getResources().getDimensionPixelSize(x);
                return landscapeStatusBarHeight;
            } catch (Exception ignored) {}
        } else {
            if (portraitStatusBarHeight > 0) return portraitStatusBarHeight;

            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                portraitStatusBarHeight = activity.getResources().getDimensionPixelSize(x);
                return portraitStatusBarHeight;
            } catch (Exception ignored) {}
        }
        return 0;
    }

    /**
     * Dismisses the last overlay. Objects that are not a BaseDialog throw on the cast, and that is
     * ignored.
     */
    public void refreshOverlay() {
        if (activeOverlay != null) {
            try {
                ((BaseDialog) activeOverlay).dismissDialog();
            } catch (Exception ignored) {}
        }
    }
}

/*
 * Reader page that loads one chapter at a time and shows it either paged or scrolled. loadBook
 * resolves the volume, the chapter and the full list of chapter keys. loadChapter then takes the
 * text from the prefetch, from offline storage or from the read API. applyReaderMode starts a
 * paging or scroll layout thread, and buildPages or buildScrollContent turn contentBlocks into
 * views. Image blocks become RelativeLayouts whose tags feed showCacheHint, which fills three
 * pooled image and hint views near the visible position. Settings changed elsewhere are compared
 * in onUncovered with the snapshot from applyReaderMode and applied in fireCallback.
 */
package net.norlalin.keiko.page;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.AppPreferences;
import net.norlalin.keiko.lib.AppUtils;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.lib.kSwitchBox;
import net.norlalin.keiko.lib.kTextView;
import net.norlalin.keiko.sync.FileReadThread;
import net.norlalin.keiko.sync.TextLayoutThread;
import net.norlalin.keiko.sync.TextPagingThread;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Reader page. A chapter is shown either as pages in a ViewPager (mode 1) or as one scrolling
 * column (mode 2). Image blocks are RelativeLayouts tagged with url, scaled size, byte size and a
 * loaded flag. Three image views and three hint layouts are reused across them.
 */
public class ArticlePage extends Page {
    /**
     * Tap zone bounds in root pixels, at 30% and 70% of width and height. initBackButton and
     * recomputeLayout compute them from root's size at that moment, so they are only as current as
     * the last of those calls.
     */
    float zoneLeft;
    float zoneRight;
    float zoneTop;
    float zoneBottom;
    /**
     * Pager scale while the menu is shown: the share of the root height left after 165 dp of
     * menus, also less the status bar when it counts. showMenu's direct path and the four zoom
     * animators use it.
     */
    private float zoomScale;
    /**
     * Built once in initBackButton. recomputeLayout changes the values of the four ObjectAnimators
     * in place instead of building new sets, so the listeners added here stay attached.
     */
    private AnimatorSet zoomInSet;
    private AnimatorSet zoomOutSet;
    private ObjectAnimator zoomInX;
    private ObjectAnimator zoomOutX;
    private ObjectAnimator zoomInY;
    private ObjectAnimator zoomOutY;
    /**
     * menuTopShow and menuTopHide are replaced by the two status bar padding methods with copies
     * that travel an extra status bar height or not. The bottom menu animations stay as built in
     * initBackButton.
     */
    private TranslateAnimation menuTopShow;
    private TranslateAnimation menuTopHide;
    private TranslateAnimation menuBottomHide;
    private TranslateAnimation menuBottomShow;
    TranslateAnimation bottomPanelSlideIn;
    private TranslateAnimation settingsSlideIn;
    /**
     * Loaded from resources but forced to 200 ms. They slide topControls, topBar and the settings
     * panels in and out.
     */
    private Animation slideInAnim;
    private Animation slideOutAnim;
    /**
     * Named by the theme index each one selects, not by screen order. applyThemeSelection marks
     * swatch N for theme N, and swatch 3, for example, is the white view.
     */
    private View themeSwatch3;
    private View themeSwatch5;
    private View themeSwatch2;
    private View themeSwatch4;
    private View themeSwatch0;
    private View themeSwatch1;
    /**
     * statusTextsNormal and statusTextsAlt share keys 2 to 4. The alt map uses 11 where the normal
     * one uses 1. statusIconIds has every key.
     */
    Map statusTextsNormal;
    Map statusTextsAlt;
    Map statusIconIds;
    ArrayList pendingList;
    /**
     * Fixed dp sizes turned into pixels once in initBackButton: small 15, large 20, medium 10 and
     * tiny 5 dp. At density 3 they are 45, 60, 30 and 15 px.
     */
    int paddingSmall;
    int paddingLarge;
    int paddingMedium;
    private int paddingTiny;
    /**
     * Disk and memory caching are both on. Every pooled image load uses these options, including
     * the reloads in fireCallback.
     */
    private DisplayImageOptions imageOptions;
    /**
     * The hint layouts, buttons and close buttons are parallel by slot. A slot's id is the child
     * index it is attached to.
     */
    private LinearLayout[] cacheHintLayouts;
    private TextView[] cacheHintButtons;
    private ImageView[] cacheHintCloses;
    /**
     * In scroll mode it is appended after the last block of every chapter except the book's last.
     */
    TextView nextChapterButton;
    /**
     * Appended instead of nextChapterButton when the chapter is the last key in chapterKeys.
     */
    private TextView endOfBookLabel;
    private RelativeLayout bottomBar;
    TextView topProgressLabel;
    TextView bottomProgressLabel;
    /**
     * Hidden Y positions of the scroll-mode progress labels. applyReaderMode sets them from root's
     * height and the status bar rule.
     */
    int topBarHiddenY;
    int bottomBarHiddenY;
    boolean isPageLoaded;
    boolean isContentReady;
    /**
     * isScrolledToEnd and hasCachedContent are reset to false by clearPages for every new chapter.
     */
    boolean isScrolledToEnd;
    boolean hasCachedContent;
    /**
     * Viewer urls of the chapter's image blocks in order. applyReaderMode renews the list, and
     * page or block building appends to it. reportError hands it to the image viewer.
     */
    private ArrayList imageUrls;
    /**
     * Offline chapter reader. loadChapter cancels the previous one before starting another.
     */
    private FileReadThread chapterLoader;
    GifImageView loadingGif;
    kScrollView contentScroll;
    LinearLayout contentLayout;
    private LinearLayout topControls;
    private RelativeLayout batteryLayout;
    private TextView chapterTitleView;
    private TextView batteryText;
    private View batteryBar;
    private ImageView batteryIcon;
    private TextView clockText;
    View settingsOverlay;
    private LinearLayout fontPanel;
    LinearLayout lowerPanel;
    private LinearLayout settingsPanel;
    private TextView fontSizeLabel;
    private TextView lineSpacingLabel;
    SeekBar brightnessSeek;
    private SeekBar fontSizeSeek;
    private SeekBar lineSpacingSeek;
    kSwitchBox cacheSwitch;
    kSwitchBox nightSwitch;
    private RelativeLayout topBar;
    private TextView topTitleLabel;
    private TextView pageCountLabel;
    TextView percentLabel;
    RelativeLayout overlayContainer;
    ImageView backButton4;
    /**
     * Scroll position captured by scrollAfterDelay just before its delayed runnable is posted.
     */
    int savedScrollY;
    /**
     * Target ids of a scroll-mode next chapter, held until autoScrollRunnable runs after
     * scrollAfterDelay.
     */
    int pendingVolumeId;
    int pendingChapterId;
    /**
     * bookId, volumeId and chapterId identify the shown chapter. loadBook may replace the ids it
     * is given with the ones it resolves, for example when it gets 0.
     */
    int bookId;
    private int volumeId;
    int chapterId;
    JSONObject bookInfo;
    private ImageView[] cacheImages;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private int spacingPadding;
    /**
     * Scroll-mode page turn distance in pixels, a whole number of lines. Only buildScrollContent
     * sets it, so it is 0 until the first scroll layout.
     */
    private int pageScrollStep;
    String bookTitle;
    String chapterTitle;
    JSONArray chapterList;
    SparseArray volumeChapters;
    /**
     * Every chapter of the book as "volumeId,chapterId" in reading order. Chapter navigation,
     * prefetch and the end-of-book check all find neighbours with indexOf on the current key.
     */
    private ArrayList chapterKeys;
    /**
     * Input of the layout threads. loadChapter sets it to the prefetched text when that text is
     * used.
     */
    String chapterPath;
    /**
     * Line height in pixels. It sizes scroll-mode text blocks and rounds the scroll step down to
     * whole lines.
     */
    float lineHeight;
    /**
     * currentPage is 1-based, so in pager mode it runs from 1 to pageCount.
     */
    int currentPage;
    int pageCount;
    /**
     * One ArrayList per page in pager mode or per block in scroll mode. Each holds text lines, or
     * is an image block whose first entry is "[[IMG]]".
     */
    ArrayList contentBlocks;
    protected ImageLoader imageLoader;
    /**
     * Carries the shelf and read requests, and each call names its own reply handler.
     */
    private ApiClient bookApi;
    ApiClient chapterApi;
    ApiClient offlineApi;
    private GifImageView loadingImage;
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private TextPagingThread textLayoutTask;
    private TextLayoutThread simpleLayoutTask;
    /**
     * Pager pages in order, one per contentBlocks entry, built by buildPages. clearPages replaces
     * it with an empty array.
     */
    View[] pageViews;
    ViewPager pager;
    LinearLayout menuTop;
    TextView progressLabel;
    private View pagerOverlay;
    /**
     * Reset to 0 by showPagerMode.
     */
    int dragMode;
    RelativeLayout menuBottom;
    SeekBar progressSeek;
    /**
     * Set by showMenu and cleared by hideMenu. updateProgressLabels moves the seek bar only while
     * it is true.
     */
    boolean isMenuShown = false;
    /**
     * Spacer whose height is set to the status bar height. Its visibility follows deepMode and the
     * status bar rule.
     */
    private View bottomBarView = null;
    private ViewGroup.LayoutParams bottomBarParams = null;
    /**
     * Chapters shown while logged out in this page instance. onChapterShown counts it up.
     */
    private int chapterReads = 0;
    private Animation.AnimationListener menuHideListener = new MenuHideListener(this);
    private JsonResponseHandler bookInfoCallback = new AddToShelfHandler(this);
    private JsonResponseHandler cancelFavCallback = new RemoveFromShelfHandler(this);
    EventSink cacheEventSink = new CacheEventSink(this);
    JsonResponseHandler cacheCallback = new CacheResponseHandler(this);
    EventSink chapterEventSink = new ChapterEventSink(this);
    JsonResponseHandler chapterCallback = new ChapterResponseHandler(this);
    /**
     * Empty means no visible set has been recorded yet.
     */
    String visibleHintKey = "";
    ItemSelectCallback imageSelectCallback = new ImageItemSelectCallback(this);
    EventSink imageEventSink = new ImageEventSink(this);
    private SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this);
    private SeekBar.OnSeekBarChangeListener fontSizeListener = new FontSizeSeekListener(this);
    /**
     * One decimal for the line spacing label. percentFormat gives two decimals for percentages and
     * megabyte sizes.
     */
    private DecimalFormat spacingFormat = new DecimalFormat("###.0");
    DecimalFormat percentFormat = new DecimalFormat("0.00");
    private SeekBar.OnSeekBarChangeListener lineSpacingListener = new LineSpacingSeekListener(this);
    /**
     * -1 means no position to restore. startLayoutTask consumes it once. buildScrollContent
     * restores only values above 0.
     */
    double startRatio = -1.0;
    private View.OnTouchListener cacheTouchListener = new CacheHintTouchListener(this);
    private View.OnTouchListener closeTouchListener = new CacheCloseTouchListener(this);
    boolean touchMoved = false;
    private View.OnTouchListener pagerTouchListener = new PageTouchListener(this);
    /**
     * Copy of readerMode taken at applyReaderMode. It is compared with the setting to detect a
     * mode change.
     */
    int viewMode = 0;
    private boolean lastNightMode = true;
    private int lastFontSize = 0;
    /**
     * lastPaddingBottom holds verticalMargin and lastPaddingRight holds horizontalMargin, both
     * from the applyReaderMode snapshot.
     */
    private int lastPaddingBottom = 0;
    private int lastPaddingRight = 0;
    private boolean lastNightFlag = false;
    /**
     * Starts false, so a first call with night mode off changes nothing.
     */
    private boolean nightApplied = false;
    /**
     * Landscape setting at the last applyReaderMode. onUncovered treats any difference as an
     * orientation change.
     */
    private boolean lastLandscape = false;
    /**
     * Blocks showMenu and hideMenu while the pager zoom runs. The no-animation path clears it at
     * once.
     */
    boolean isAnimating = false;
    private Runnable autoScrollRunnable = new ScrollSettleRunnable(this);
    private PagerAdapter pagerAdapter = new PageAdapter(this);
    /**
     * Battery level in percent as shown by updateBattery. It is 100 until the first read.
     */
    private int batteryLevel = 100;
    private boolean charging = false;
    /**
     * Clock text in 24-hour form, formatted in the default locale.
     */
    private SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private Runnable clockRunnable = new ClockRunnable(this);
    /**
     * Cleared in onUncovered on an orientation change, so a landscape reload waits until it is set
     * again.
     */
    boolean isLayoutPending = false;
    boolean isBlocked = false;
    /**
     * Compared against 10 in recomputeLayout. clearPages and showPagerMode reset it.
     */
    int layoutWaitCount = 0;
    /**
     * Volume and chapter names to jump to. loadBook matches them by name and clears each one once
     * used.
     */
    private String jumpVolumeName = null;
    private String jumpChapterName = null;
    /**
     * When true, image blocks look for files in offline storage first and no mobile data hint is
     * shown. requestChapter sets it to false.
     */
    boolean isOffline = false;
    /**
     * Compared against 10 in loadChapter. clearPages and showPagerMode reset it.
     */
    int loadWaitCount = 0;
    private EventSink fileReadCallback = new TextMessageHandler(this);
    /**
     * Chapter id of the last prefetch request, recorded before its reply arrives.
     */
    private int prefetchChapterId = 0;
    /**
     * Content fetched ahead for prefetchChapterId.
     */
    String prefetchedContent = null;
    private com.loopj.android.http.AsyncHttpResponseHandler prefetchCallback = new TextResponseHandler(this);
    private com.loopj.android.http.AsyncHttpResponseHandler chapterInfoCallback = new EmptyResponseHandler(this);
    /**
     * A nonzero volume makes onUncovered show the loading screen and fireCallback load this
     * chapter.
     */
    private int pendingJumpVolume = 0;
    private int pendingJumpChapter = 0;
    private com.loopj.android.http.AsyncHttpResponseHandler readCallback = new ContentResponseHandler(this);
    /**
     * Divisor in getProgressRatio. Starting at 1 keeps the ratio defined before paging sets it.
     */
    int lineCount = 1;
    /**
     * -1 or 0 means no page to restore.
     */
    int restorePage = -1;
    private EventSink pagingCallback = new PageListHandler(this);
    private EventSink scrollLayoutCallback = new PageListLoadHandler(this);
    private Runnable hideOverlayRunnable = new HideOverlayRunnable(this);
    /**
     * 1 while the settings panel is open. Edge paging is ignored then.
     */
    int panelState = 0;
    private View.OnClickListener themeClickListener = new PageTagClickListener(this);
    /**
     * Deferred task for trackPageStart: 1 paging, 2 scroll layout, -1 failure animation.
     */
    int pendingTask = 0;
    /**
     * markSettingsChanged sets 1. onUncovered raises it to 5 (orientation), 4 (mode) or 3
     * (margins, typeset, deepMode), and fireCallback runs and clears those.
     */
    private int pendingAction = 0;
    /**
     * Guards the two status bar padding methods. Callers clear it to force a reapply.
     */
    boolean layoutApplied = false;

    /**
     * Static bridges that let the listener classes reach private methods.
     */
    static void access$4300(ArticlePage page, int theme, boolean apply) {
        page.applyThemeSelection(theme, apply);
    }

    static void access$9300(ArticlePage page, String message) {
        page.reportError(message);
    }

    static void access$9700(ArticlePage page, int scrollY) {
        page.refreshHintsAtScroll(scrollY);
    }

    static void access$10400(ArticlePage page, int kind) {
        page.showFontPanel(kind);
    }

    static void access$10800(ArticlePage page, boolean inshelf) {
        page.dismissOverlay(inshelf);
    }

    static void access$11100(ArticlePage page, boolean resetPager) {
        page.reloadLayout(resetPager);
    }

    static void access$11700(ArticlePage page, boolean repeat) {
        page.updateClock(repeat);
    }

    /**
     * Builds the views, listeners, animations and pooled hint views. The size-based values use
     * root's size at this moment, and recomputeLayout recalculates them.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initBackButton() {
        initPage(R.layout.page_reader, "pReader", false);
        bookApi = new ApiClient();
        chapterApi = new ApiClient();
        offlineApi = new ApiClient();
        // The two handlers that need a context get the activity.
        cacheCallback.setContext(app.activity);
        chapterCallback.setContext(app.activity);
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        super.initBackButton();

        loadingLayout = (RelativeLayout) root.findViewById(R.id.reader_loading);
        loadingText = (TextView) root.findViewById(R.id.reader_loading_text);
        loadingText.setOnClickListener(new ConfirmClickListener(this));
        loadingImage = (GifImageView) root.findViewById(R.id.reader_loading_gif);
        pager = (ViewPager) root.findViewById(R.id.reader_pager);
        // Keeps two pages on each side of the current one attached in the pager.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ReaderPageChangeListener(this));
        menuTop = (LinearLayout) root.findViewById(R.id.reader_top_menu);
        root.findViewById(R.id.reader_back_button).setOnClickListener(new BackClickListener(this));
        progressLabel = (TextView) root.findViewById(R.id.reader_progress_label);
        menuBottom = (RelativeLayout) root.findViewById(R.id.reader_bottom_menu);
        progressSeek = (SeekBar) root.findViewById(R.id.reader_pager_seek);
        // Seek changes go to ProgressSeekListener. showMenu and buildScrollContent set the range
        // for each mode.
        progressSeek.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        root.findViewById(R.id.reader_volume_button)
                .setOnClickListener(new PreviousChapterClickListener(this));
        root.findViewById(R.id.reader_shop_button)
                .setOnClickListener(new NextActionClickListener(this));
        pagerOverlay = root.findViewById(R.id.reader_einkdummy);
        // Touches on the pager overlay go to pagerTouchListener. applyReaderMode shows the overlay
        // only in pager mode.
        pagerOverlay.setOnTouchListener(pagerTouchListener);
        topControls = (LinearLayout) root.findViewById(R.id.topcontrols);
        batteryLayout = (RelativeLayout) root.findViewById(R.id.reader_batterymeter);
        chapterTitleView = (TextView) root.findViewById(R.id.reader_chapter_title);
        batteryText = (TextView) root.findViewById(R.id.reader_battery_text);
        batteryBar = root.findViewById(R.id.reader_battery_bar);
        batteryIcon = (ImageView) root.findViewById(R.id.reader_battery_icon);
        clockText = (TextView) root.findViewById(R.id.reader_clock_text);
        topBar = (RelativeLayout) root.findViewById(R.id.reader_topbar);
        topTitleLabel = (TextView) root.findViewById(R.id.reader_topbar_bookname);
        pageCountLabel = (TextView) root.findViewById(R.id.reader_curpage);
        percentLabel = (TextView) root.findViewById(R.id.reader_pagepercent);
        contentScroll = (kScrollView) root.findViewById(R.id.reader_scrollpager);
        // Overscroll is drawn even when the content is shorter than the view.
        contentScroll.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        contentScroll.setScrollListener(new ReadingProgressListener(this));
        contentScroll.setOverScrollListener(new OverscrollListener(this));
        contentScroll.setOnTouchListener(new OverscrollTouchListener(this));
        contentLayout = (LinearLayout) root.findViewById(R.id.reader_content);
        settingsOverlay = root.findViewById(R.id.reader_settings_overlay);
        // A tap on the overlay behind the settings panels goes to CancelClickListener.
        settingsOverlay.setOnClickListener(new CancelClickListener(this));
        root.findViewById(R.id.reader_fullscreen_switch).setOnClickListener(new FullscreenSwitchClickListener(this));
        root.findViewById(2131034543).setOnClickListener(new StartClickListener(this));
        cacheSwitch = (kSwitchBox) root.findViewById(R.id.readerfullscreenswitch);
        nightSwitch = (kSwitchBox) root.findViewById(R.id.readermngtswitch);
        root.findViewById(R.id.reader_mngt_switch).setOnClickListener(new NightSwitchClickListener(this));
        fontPanel = (LinearLayout) root.findViewById(R.id.reader_voting_buttons);
        lowerPanel = (LinearLayout) root.findViewById(R.id.readerbottompannel);
        settingsPanel = (LinearLayout) root.findViewById(R.id.reader_bookinfo_panel);
        root.findViewById(R.id.reader_vote_button).setOnClickListener(new ShowSettingsPanelClickListener(this));
        root.findViewById(R.id.reader_theme_label).setOnClickListener(new BrightnessToggleListener(this));
        themeSwatch3 = root.findViewById(R.id.reader_theme_white);
        themeSwatch3.setOnClickListener(themeClickListener);
        themeSwatch5 = root.findViewById(R.id.reader_theme_green);
        themeSwatch5.setOnClickListener(themeClickListener);
        themeSwatch2 = root.findViewById(R.id.reader_theme_pink);
        themeSwatch2.setOnClickListener(themeClickListener);
        themeSwatch4 = root.findViewById(R.id.reader_theme_yellow);
        themeSwatch4.setOnClickListener(themeClickListener);
        themeSwatch0 = root.findViewById(R.id.reader_theme_night);
        themeSwatch0.setOnClickListener(themeClickListener);
        themeSwatch1 = root.findViewById(R.id.reader_theme_dark);
        themeSwatch1.setOnClickListener(themeClickListener);
        root.findViewById(R.id.reader_theme_ok)
                .setOnClickListener(new ThemeOkClickListener(this));
        fontSizeLabel = (TextView) root.findViewById(R.id.reader_fontsize_label);
        lineSpacingLabel = (TextView) root.findViewById(R.id.reader_linespacing_label);
        brightnessSeek = (SeekBar) root.findViewById(R.id.reader_brightness_seek);
        brightnessSeek.setOnSeekBarChangeListener(brightnessListener);
        fontSizeSeek = (SeekBar) root.findViewById(R.id.readerfontsizeseek);
        fontSizeSeek.setOnSeekBarChangeListener(fontSizeListener);
        lineSpacingSeek = (SeekBar) root.findViewById(R.id.readerlinespacingseek);
        lineSpacingSeek.setOnSeekBarChangeListener(lineSpacingListener);
        root.findViewById(R.id.reader_settings_button)
                .setOnClickListener(new SettingsButtonClickListener(this));
        backButton4 = (ImageView) root.findViewById(R.id.addtobookshelf_button);
        backButton4.setOnClickListener(new ShelfButtonClickListener(this));
        root.findViewById(R.id.relativelayout222)
                .setOnClickListener(new RotateClickListener(this));
        root.findViewById(R.id.relativelayout17)
                .setOnClickListener(new SyncClickListener(this));
        overlayContainer = (RelativeLayout) root.findViewById(R.id.reader_touchAreas);
        // The touch zone overlay takes taps itself. showTimedOverlay shows it and posts
        // hideOverlayRunnable for 10 s later.
        overlayContainer.setOnClickListener(new TouchZoneClickListener(this));
        bottomBar = (RelativeLayout) root.findViewById(R.id.reader_zoommeter);
        bottomProgressLabel = (TextView) root.findViewById(R.id.reader_summary);
        topProgressLabel = (TextView) root.findViewById(R.id.reader_valueinput);
        bottomBarView = root.findViewById(R.id.readerbottombar);
        // Kept so that onUncovered and the padding methods can give the spacer the status bar
        // height.
        bottomBarParams = bottomBarView.getLayoutParams();
        paddingSmall = (int) (15 * app.displayMetrics.density);
        paddingLarge = (int) (20 * app.displayMetrics.density);
        paddingMedium = (int) (10 * app.displayMetrics.density);
        paddingTiny = (int) (5 * app.displayMetrics.density);

        float rootHeightDp = root.getHeight() / app.displayMetrics.density;
        // The zoomed pager leaves 165 dp for the menus. An 800 dp tall root scales to (800 - 165)
        // / 800 = 0.79375.
        zoomScale = (rootHeightDp - 165.0f) / rootHeightDp;
        pager.setPivotX(root.getWidth() * 0.5f);
        // The zoom pivot sits 5 × paddingMedium (50 dp) above the centre.
        pager.setPivotY(root.getHeight() * 0.5f - paddingMedium * 5);
        zoomInSet = new AnimatorSet();
        zoomInX = ObjectAnimator.ofFloat(pager, "scaleX", 1f, zoomScale);
        zoomInX.setDuration(200);
        zoomInY = ObjectAnimator.ofFloat(pager, "scaleY", 1f, zoomScale);
        zoomInY.setDuration(200);
        zoomInSet.addListener(new ZoomInListener(this));
        // The top menu slides 55 dp and the bottom menu 85 dp, each over 200 ms.
        menuTopShow = new TranslateAnimation(0, 0, -(app.displayMetrics.density * 55.0f), 0);
        menuTopShow.setDuration(200);
        menuTopHide = new TranslateAnimation(0, 0, 0, -(app.displayMetrics.density * 55.0f));
        menuTopHide.setAnimationListener(menuHideListener);
        menuTopHide.setDuration(200);
        menuBottomHide = new TranslateAnimation(0, 0, 0, app.displayMetrics.density * 85.0f);
        menuBottomHide.setAnimationListener(new MenuBottomHideListener(this));
        menuBottomHide.setDuration(200);
        menuBottomShow = new TranslateAnimation(0, 0, app.displayMetrics.density * 85.0f, 0);
        menuBottomShow.setDuration(200);
        // Slides in from 165 dp below, the same height zoomScale reserves for the menus.
        bottomPanelSlideIn = new TranslateAnimation(0, 0, app.displayMetrics.density * 165.0f, 0);
        bottomPanelSlideIn.setDuration(200);
        // The font panel slides in from 200 dp below when showSettingsPanel opens it.
        settingsSlideIn = new TranslateAnimation(0, 0, app.displayMetrics.density * 200, 0);
        settingsSlideIn.setDuration(200);
        zoomInSet.playTogether(zoomInX, zoomInY);

        zoomOutSet = new AnimatorSet();
        zoomOutX = ObjectAnimator.ofFloat(pager, "scaleX", zoomScale, 1);
        zoomOutX.setDuration(200);
        zoomOutY = ObjectAnimator.ofFloat(pager, "scaleY", zoomScale, 1);
        zoomOutY.setDuration(200);
        zoomOutSet.playTogether(zoomOutX, zoomOutY);
        zoomOutSet.addListener(new ZoomOutListener(this));

        // Durations are forced to 200 ms to match the menu animations.
        slideInAnim = AnimationUtils.loadAnimation(app.activity, R.anim.slidein);
        slideOutAnim = AnimationUtils.loadAnimation(app.activity, R.anim.slideout);
        slideInAnim.setDuration(200);
        slideOutAnim.setDuration(200);

        // タップ領域の境界
        zoneLeft = root.getWidth() * 0.3f;
        // zoneLeft and zoneRight split the width 30/40/30. 1080 px wide gives 324 and 756.
        zoneRight = root.getWidth() * 0.7f;
        // Heights split the same way: 2000 px tall gives 600 and 1400. recomputeLayout moves both
        // when the status bar counts.
        zoneTop = root.getHeight() * 0.3f;
        zoneBottom = root.getHeight() * 0.7f;

        // Linked maps keep insertion order: key 1 or 11 comes first, then 2, 3 and 4.
        statusTextsNormal = new LinkedHashMap();
        statusTextsNormal.put(1, app.activity.getString(R.string.cache_cached));
        statusTextsNormal.put(2, app.activity.getString(R.string.cache_started));
        statusTextsNormal.put(3, app.activity.getString(R.string.cache_failed));
        statusTextsNormal.put(4, app.activity.getString(R.string.cacheconf_blocked));
        statusTextsAlt = new LinkedHashMap();
        statusTextsAlt.put(11, app.activity.getString(R.string.bookshelf_offline));
        statusTextsAlt.put(2, app.activity.getString(R.string.cache_started));
        statusTextsAlt.put(3, app.activity.getString(R.string.cache_failed));
        statusTextsAlt.put(4, app.activity.getString(R.string.cacheconf_blocked));
        statusIconIds = new LinkedHashMap();
        statusIconIds.put(1, R.drawable.jdown_c);
        statusIconIds.put(11, R.drawable.jdown_f);
        statusIconIds.put(2, R.drawable.jdown_b);
        statusIconIds.put(3, R.drawable.jdown_e);
        statusIconIds.put(4, R.drawable.jdown_d);
        pendingList = new ArrayList();
        // All pooled views start with the same id that clearPages resets them to.
        cacheImages = new ImageView[3];
        // Three pooled images match the at most three children that refreshHintsAtScroll and
        // refreshHintsAtPager fill at once.
        cacheImages[0] = new ImageView(app.activity);
        cacheImages[0].setId(2131034387);
        // Height starts at 0. showCacheHint sets width and height from the holder's tags before
        // attaching the image.
        RelativeLayout.LayoutParams mst = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        cacheImages[0].setLayoutParams(mst);
        cacheImages[1] = new ImageView(app.activity);
        cacheImages[1].setId(2131034387);
        mst = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        cacheImages[1].setLayoutParams(mst);
        cacheImages[2] = new ImageView(app.activity);
        cacheImages[2].setId(2131034387);
        mst = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        cacheImages[2].setLayoutParams(mst);
        // プロンプトの初期化
        cacheHintLayouts = new LinearLayout[3];
        TextView[] cacheHintTitles = new TextView[3];
        cacheHintButtons = new TextView[3];
        TextView[] cacheHintCaptions = new TextView[3];
        // Each of the three hint layouts stacks a title, a download button that shows the size,
        // and a caption, all centred in the holder.
        for (int ri = 0; ri < 3; ri++) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
            cacheHintLayouts[ri] = new LinearLayout(app.activity);
            cacheHintLayouts[ri].setOrientation(LinearLayout.VERTICAL);
            cacheHintLayouts[ri].setGravity(Gravity.CENTER);
            cacheHintLayouts[ri].setLayoutParams(lp);
            // Starts with the same id clearPages resets slots to, so no hint slot matches a child
            // index at first.
            cacheHintLayouts[ri].setId(2131034387);

            cacheHintTitles[ri] = new TextView(app.activity);
            cacheHintTitles[ri].setGravity(Gravity.CENTER);
            cacheHintTitles[ri].setText(app.activity.getResources().getString(R.string.cachehint_title));
            cacheHintTitles[ri].setTextColor(-6315872);
            cacheHintTitles[ri].setTextSize(16.0f);
            cacheHintTitles[ri].setPadding(0, 0, 0, paddingLarge);

            // The button is 2 × paddingLarge (40 dp) tall.
            RelativeLayout.LayoutParams mstTwo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, paddingLarge * 2);
            cacheHintButtons[ri] = new TextView(app.activity);
            cacheHintButtons[ri].setGravity(Gravity.CENTER);
            cacheHintButtons[ri].setBackgroundResource(R.drawable.downloadbox);
            cacheHintButtons[ri].setPadding(paddingSmall, 0, paddingSmall, 0);
            cacheHintButtons[ri].setTextColor(-16732020);
            cacheHintButtons[ri].setTextSize(16.0f);
            cacheHintButtons[ri].setClickable(true);
            cacheHintButtons[ri].setLayoutParams(mstTwo);
            // Presses on the download button go to cacheTouchListener.
            cacheHintButtons[ri].setOnTouchListener(cacheTouchListener);

            cacheHintCaptions[ri] = new TextView(app.activity);
            cacheHintCaptions[ri].setGravity(Gravity.CENTER);
            cacheHintCaptions[ri].setText(app.activity.getResources().getString(R.string.cachehint_textwidth));
            cacheHintCaptions[ri].setTextColor(-6315872);
            cacheHintCaptions[ri].setPadding(0, paddingSmall * 2, 0, 0);
            cacheHintCaptions[ri].setTextSize(11.0f);

            cacheHintLayouts[ri].addView(cacheHintTitles[ri]);
            cacheHintLayouts[ri].addView(cacheHintButtons[ri]);
            cacheHintLayouts[ri].addView(cacheHintCaptions[ri]);
        }

        cacheHintCloses = new ImageView[3];
        for (int ri = 0; ri < 3; ri++) {
            // The close button is a 40 dp square at the bottom-right. showCacheHint sets its
            // margins.
            RelativeLayout.LayoutParams mstThree = new RelativeLayout.LayoutParams(paddingLarge + paddingLarge, paddingLarge + paddingLarge);
            mstThree.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
            mstThree.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
            cacheHintCloses[ri] = new ImageView(app.activity);
            cacheHintCloses[ri].setImageResource(R.drawable.btncloseicon);
            cacheHintCloses[ri].setClickable(true);
            cacheHintCloses[ri].setLayoutParams(mstThree);
            // Touches on the close button go to closeTouchListener.
            cacheHintCloses[ri].setOnTouchListener(closeTouchListener);
            cacheHintCloses[ri].setPadding(paddingMedium, paddingMedium, paddingMedium, paddingMedium);
            cacheHintCloses[ri].setBackgroundResource(R.drawable.view_large_bk);
        }

        // 次章ボタンの初期化
        LinearLayout.LayoutParams mstFour = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingLarge * 2);
        // nextChapterButton and endOfBookLabel share these params. Each chapter adds only one of
        // them.
        mstFour.setMargins((int) (10 * app.displayMetrics.density), paddingSmall, (int) (10 * app.displayMetrics.density), paddingSmall);
        nextChapterButton = new TextView(app.activity);
        nextChapterButton.setId(2131034387);
        nextChapterButton.setGravity(Gravity.CENTER);
        nextChapterButton.setText(app.activity.getResources().getString(R.string.reader_nextchapter));
        nextChapterButton.setBackgroundResource(R.drawable.downloadbox);
        nextChapterButton.setTextColor(-16732020);
        nextChapterButton.setTextSize(16.0f);
        nextChapterButton.setLayoutParams(mstFour);
        // Uses the same listener class as the bottom menu's shop button.
        nextChapterButton.setOnClickListener(new NextActionClickListener(this));
        endOfBookLabel = new TextView(app.activity);
        endOfBookLabel.setId(2131034387);
        endOfBookLabel.setGravity(Gravity.CENTER);
        endOfBookLabel.setTextSize(16.0f);
        endOfBookLabel.setText(app.activity.getResources().getString(R.string.reader_endofshelf));
        endOfBookLabel.setTextColor(-12699079);
        endOfBookLabel.setLayoutParams(mstFour);
        // ロードGifの初期化
        loadingGif = new GifImageView(app.activity);
        // The overlay is clickable, so taps stop at it while a shelf request runs.
        loadingGif.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingGif.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.overlay_light));
        loadingGif.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingGif.setClickable(true);

        // Overscroll reaches 30% of the screen height.
        contentScroll.setOverScrollRange((int) (app.displayMetrics.heightPixels * 0.3f));
    }

    /**
     * Covers the pager area with the loading animation and asks to add the book to the shelf.
     */
    final void addToShelf() {
        loadingGif.setLayoutParams(pagerOverlay.getLayoutParams());
        loadingGif.setImageDrawable(app.settings.loadingGif);
        // Added to getContentGroup, the same group that hideLoadingOverlay and dismissOverlay
        // later remove it from.
        getContentGroup().addView(loadingGif);
        // The reply goes to bookInfoCallback, whose success and failure paths both call
        // hideLoadingOverlay.
        bookApi.requestByName("bookFavorite",
                "{\"bid\":" + bookId + "}",
                bookInfoCallback);
    }

    /**
     * Logged-out users (userId 0) get no shelf refresh.
     */
    final void hideLoadingOverlay() {
        // Bitmap and drawable are both cleared, so the detached view keeps no image.
        loadingGif.setImageBitmap(null);
        loadingGif.setImageDrawable(null);
        loadingGif.setVisibility(View.GONE);
        getContentGroup().removeView(loadingGif);
        if (app.settings.user.uid != 0)
            app.settings.favorites.queueFetch(bookId);
    }

    /**
     * Mirror of addToShelf for the cancel request. cancelFavCallback receives the reply.
     */
    final void removeFromShelf() {
        loadingGif.setLayoutParams(pagerOverlay.getLayoutParams());
        loadingGif.setImageDrawable(app.settings.loadingGif);
        getContentGroup().addView(loadingGif);
        bookApi.requestByName("bookCancelFavorite",
                "{\"bid\":" + bookId + "}",
                cancelFavCallback);
    }

    /**
     * The book leaves the shelf list only when inshelf is false.
     */
    private void dismissOverlay(boolean inshelf) {
        if (!inshelf) {
            // A queued add is dropped with the record, so the book no longer counts as shelved.
            app.settings.favorites.queuePush(bookId);
            app.settings.favorites.removeRecord(bookId);
        }
        // Same teardown as hideLoadingOverlay, but without queuing a shelf fetch.
        loadingGif.setImageBitmap(null);
        loadingGif.setImageDrawable(null);
        loadingGif.setVisibility(View.GONE);
        getContentGroup().removeView(loadingGif);
    }

    /**
     * Battery status 2 (charging) and 5 (full) count as charging. 1, 3 and 4 do not. Other values
     * keep the previous state.
     */
    public void updateBattery() {
        // Any exception, such as a missing battery intent or views not yet built, leaves the
        // display as it was.
        try {
            // A missing level extra reads as 0.
            batteryLevel = app.batteryIntent.getIntExtra("level", 0);
            // A missing status extra reads as 1, which counts as not charging.
            switch (app.batteryIntent.getIntExtra("status", 1)) {
                case 1:
                case 3:
                case 4:
                    charging = false;
                    break;
                case 2:
                case 5:
                    charging = true;
                    break;
                default:
                    break;
            }
            batteryText.setText(batteryLevel + "%");
            int barWidth = (int) (app.displayMetrics.density * 11.0f);
            // The bar is 11 dp at 100%. Level 40 at density 3 gives width (int)(33 × 0.4) = 13 and
            // right padding 20.
            batteryBar.getLayoutParams().width = (int) (barWidth * (batteryLevel / 100.0f));
            batteryBar.setPadding(0, 0, barWidth - batteryBar.getLayoutParams().width, 0);
            if (charging) {
                batteryIcon.setImageResource(R.drawable.battery_charging);
            } else {
                batteryIcon.setImageResource(R.drawable.battery);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Looks for image children overlapping scrollY - 50 through scrollY + viewport height + 50.
     * scrollY 1000 and height 1800 check 950 to 2850. At most the first three are kept.
     */
    final void refreshHintsAtScroll(int scrollY) {
        int top = scrollY - 50;
        int childCount = contentLayout.getChildCount();
        // -1 fills unused entries, so the key still changes when fewer images are in view.
        int[] visible = {-1, -1, -1};
        int found = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = contentLayout.getChildAt(i);
            // top + 100 + height equals scrollY + 50 + height, the lower edge of the window. Only
            // children with an image url tag count.
            if (childAt.getBottom() > top && childAt.getTop() < top + 100 + contentScroll.getHeight()
                    && childAt.getTag(R.id.id_image_url) != null) {
                visible[found] = i;
                if (++found == 3) {
                    break;
                }
            }
        }
        // The "a,b,c" key skips work when the same children stay visible. clearPages empties it to
        // force a fresh pass.
        String key = visible[0] + "," + visible[1] + "," + visible[2];
        if (key.equals(visibleHintKey)) {
            return;
        }
        visibleHintKey = key;
        if (visible[0] != -1) {
            // All three visible indices go to each call as the keep set, so filling one cannot
            // evict a slot another visible child uses.
            showCacheHint(visible[0], visible[0], visible[1], visible[2]);
        }
        if (visible[1] != -1) {
            showCacheHint(visible[1], visible[0], visible[1], visible[2]);
        }
        if (visible[2] != -1) {
            showCacheHint(visible[2], visible[0], visible[1], visible[2]);
        }
    }

    /**
     * Fills the current page and its neighbours. leftIdx may be -1, which matches no slot id, and
     * it is passed on as a keep value unchanged.
     */
    final void refreshHintsAtPager() {
        // pageViews must already hold the pager's items, because the current index is read without
        // a bounds check.
        int currentIdx = pager.getCurrentItem();
        int leftIdx = currentIdx - 1, rightIdx = currentIdx + 1;
        if (leftIdx >= 0 && pageViews[leftIdx].getTag(R.id.id_image_url) != null) {
            showCacheHint(leftIdx, leftIdx, currentIdx, rightIdx);
        }
        if (pageViews[currentIdx].getTag(R.id.id_image_url) != null) {
            showCacheHint(currentIdx, leftIdx, currentIdx, rightIdx);
        }
        if (rightIdx < pageViews.length && pageViews[rightIdx].getTag(R.id.id_image_url) != null) {
            showCacheHint(rightIdx, leftIdx, currentIdx, rightIdx);
        }
    }

    // 画像を表示するか、モバイル回線ではサイズ付きのキャッシュ案内を表示する
    private void showCacheHint(int index, int keep1, int keep2, int keep3) {
        // Only one pooled image per child index. If a slot already holds this index, nothing
        // changes.
        if (hasImageSlot(index)) {
            return;
        }
        // index picks a pager page in mode 1 and a contentLayout child otherwise. Slot ids hold
        // the same kind of index.
        RelativeLayout layout;
        if (viewMode == 1) {
            layout = (RelativeLayout) pageViews[index];
        } else {
            layout = (RelativeLayout) contentLayout.getChildAt(index);
        }
        // The hint is shown instead of the image only when all of these hold: not on WiFi, image
        // not yet loaded for this child, mobile images setting off, and chapter not read from
        // offline storage.
        if (app.networkStatus.getNetworkType() != 1 && !Boolean.valueOf(layout.getTag(2131034388).toString())
                && !app.settings.style.mobileImages && !isOffline) {
            // A hint already shown for this child is left as it is.
            if (hasHintSlot(index)) {
                return;
            }
            // If every slot holds a kept index, no hint is placed now, and a later pass may place
            // it.
            int slot = findFreeHintSlot(keep1, keep2, keep3);
            if (slot > -1) {
                // Detaches the slot from its previous holder. removeAllViews clears every child of
                // that holder. A slot that was never attached has no parent, and the resulting
                // exception is ignored.
                try {
                    ((RelativeLayout) cacheHintLayouts[slot].getParent()).removeAllViews();
                } catch (Exception ex) {
                }
                // The id records which child holds the slot, for hasHintSlot and the keep checks.
                cacheHintLayouts[slot].setId(index);
                // The size tag is in bytes and is shown in MB with two decimals inside fullwidth
                // parentheses. 2621440 becomes "2.50MB".
                cacheHintButtons[slot].setText(app.activity.getResources().getString(R.string.reader_no_wifi_load) + "\uff08"
                        + percentFormat.format(Float.valueOf(layout.getTag(2131034391).toString()).floatValue() / 1024.0f / 1024.0f)
                        + "MB\uff09");
                // The hint is added on top of whatever the holder already shows.
                layout.addView(cacheHintLayouts[slot]);
            }
        } else {
            // With no free slot, the child gets neither image nor close button in this pass.
            int slot = findFreeImageSlot(keep1, keep2, keep3);
            if (slot > -1) {
                try {
                    ((RelativeLayout) cacheImages[slot].getParent()).removeAllViews();
                } catch (Exception ex) {
                }
                // Records the holder's index, so hasImageSlot finds it and the keep checks protect
                // it.
                cacheImages[slot].setId(index);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cacheImages[slot].getLayoutParams();
                // Width and height tags are the scaled size computed by buildPages or
                // buildScrollContent.
                layoutParams.width = Integer.valueOf(layout.getTag(2131034396).toString());
                layoutParams.height = Integer.valueOf(layout.getTag(2131034385).toString());
                int closeBottom;
                int closeRight;
                // In pager mode the image is centred on its page with margins. Root 2000 tall, a
                // counted 80 px status bar and image height 1200 give top (1920 - 1200) / 2 = 360
                // and a top margin of 440.
                if (viewMode == 1) {
                    cacheImages[slot].setBackgroundColor(855638016);
                    int left = (int) (((float) root.getWidth() - layoutParams.width) / 2.0f);
                    int top;
                    // Same status bar rule as getContentHeight, so the image is centred in the
                    // space below a counted bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            && AppUtils.hasNotch(app.activity) && !app.settings.style.landscape) {
                        top = (int) (((float) (root.getHeight() - app.getStatusBarHeight()) - layoutParams.height) / 2.0f);
                        layoutParams.setMargins(left, app.getStatusBarHeight() + top, 0, 0);
                    } else if (!app.statusBarOverlap || app.settings.style.deepMode) {
                        top = (int) (((float) root.getHeight() - layoutParams.height) / 2.0f);
                        layoutParams.setMargins(left, top, 0, 0);
                    } else {
                        top = (int) (((float) (root.getHeight() - app.getStatusBarHeight()) - layoutParams.height) / 2.0f);
                        layoutParams.setMargins(left, app.getStatusBarHeight() + top, 0, 0);
                    }
                    // The close button is aligned to the parent's bottom-right. Because the image
                    // is centred, the top and left gaps equal the bottom and right gaps, which
                    // puts the button 15 dp inside the image's bottom-right corner.
                    closeBottom = top + paddingSmall;
                    closeRight = left + paddingSmall;
                } else {
                    // Scroll-mode holders are already sized to the image by buildScrollContent.
                    // The image fills them with no margins, and the close button sits 15 dp in
                    // from the corner.
                    layoutParams.setMargins(0, 0, 0, 0);
                    cacheImages[slot].setBackgroundColor(0);
                    closeBottom = paddingSmall;
                    closeRight = paddingSmall;
                }
                cacheImages[slot].setLayoutParams(layoutParams);
                // Night mode tints the image with the same filter that tintHolderImage applies.
                if (app.settings.style.nightMode) {
                    cacheImages[slot].setColorFilter(1996488704);
                } else {
                    cacheImages[slot].setColorFilter(null);
                }
                // The url is copied onto the image view, so fireCallback can reload it after
                // onHidden clears the bitmap.
                cacheImages[slot].setTag(R.id.id_image_url, layout.getTag(R.id.id_image_url).toString());
                layout.addView(cacheImages[slot]);
                // The loaded flag is set before the image arrives. Later calls for this child take
                // this branch even on mobile data, and applyThemeToPages treats the child as an
                // image holder.
                layout.setTag(2131034388, Boolean.valueOf(true));
                imageLoader.displayImage(layout.getTag(R.id.id_image_url).toString(), cacheImages[slot], imageOptions);
                // The close button is added after the image, so the image is child 0.
                // applyThemeToPages relies on that order.
                RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) cacheHintCloses[slot].getLayoutParams();
                closeParams.setMargins(0, 0, closeRight, closeBottom);
                cacheHintCloses[slot].setLayoutParams(closeParams);
                layout.addView(cacheHintCloses[slot]);
            }
        }
    }

    /**
     * Returns the first slot whose id is none of the three kept indices and clears its bitmap
     * before reuse. Returns -1 only when all three slots hold kept indices.
     */
    private int findFreeImageSlot(int keep1, int keep2, int keep3) {
        for (int i = 0; i < 3; i++) {
            int id = cacheImages[i].getId();
            if (id != keep1 && id != keep2 && id != keep3) {
                // The old bitmap is cleared here, before showCacheHint detaches the slot from its
                // previous holder.
                cacheImages[i].setImageBitmap(null);
                return i;
            }
        }
        return -1;
    }

    /**
     * Same rule as findFreeImageSlot, for the hint layouts.
     */
    private int findFreeHintSlot(int keep1, int keep2, int keep3) {
        for (int i = 0; i < 3; i++) {
            int id = cacheHintLayouts[i].getId();
            if (id != keep1 && id != keep2 && id != keep3) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when a pooled image is already attached to this child index.
     */
    private boolean hasImageSlot(int index) {
        for (int i = 0; i < 3; i++) {
            if (cacheImages[i].getId() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a pooled hint is already attached to this child index.
     */
    private boolean hasHintSlot(int index) {
        for (int i = 0; i < 3; i++) {
            if (cacheHintLayouts[i].getId() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the tap zones as coloured, labelled areas. Left-handed mode swaps the previous and
     * next texts and colours.
     */
    public void buildTouchZoneOverlay() {
        // Old zone views are removed first, so repeated calls do not stack them.
        overlayContainer.removeAllViews();
        String prevText = app.activity.getResources().getString(R.string.reader_last_page);
        String nextText = app.activity.getResources().getString(R.string.reader_next_page);
        int prevColor;
        int nextColor;
        if (app.settings.style.leftHanded) {
            prevText = app.activity.getResources().getString(R.string.reader_next_page);
            nextText = app.activity.getResources().getString(R.string.reader_last_page);
            prevColor = -872381856;
            nextColor = -872370036;
        } else {
            prevColor = -872370036;
            nextColor = -872381856;
        }
        // The height excludes the status bar under the same rule as the page content.
        int height = root.getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && AppUtils.hasNotch(app.activity) && !app.settings.style.landscape) {
            height -= app.getStatusBarHeight();
        } else if (app.statusBarOverlap && !app.settings.style.deepMode) {
            height -= app.getStatusBarHeight();
        }
        // Mode 2 has top and bottom bands of 30% height and a middle box of 40% less 10 dp.
        if (app.settings.state.mode == 2) {
            // Mode 2 labels and colours are fixed and do not follow leftHanded.
            float heightF = height;
            int zoneHeight = (int) (heightF * 0.3f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, zoneHeight);
            TextView view = new TextView(app.activity);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(-1);
            view.setTextSize(16.0f);
            view.setText(app.activity.getResources().getString(R.string.reader_last_page));
            view.setBackgroundColor(-872370036);
            view.setLayoutParams(params);
            overlayContainer.addView(view);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, zoneHeight);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView bottomBand = new TextView(app.activity);
            bottomBand.setGravity(Gravity.CENTER);
            bottomBand.setTextColor(-1);
            bottomBand.setTextSize(16.0f);
            bottomBand.setText(app.activity.getResources().getString(R.string.reader_next_page));
            bottomBand.setBackgroundColor(-872381856);
            bottomBand.setLayoutParams(params1);
            overlayContainer.addView(bottomBand);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (heightF * 0.4f - app.displayMetrics.density * 10.0f));
            params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
            TextView menuBox = new TextView(app.activity);
            menuBox.setGravity(Gravity.CENTER);
            menuBox.setTextColor(-1);
            menuBox.setTextSize(16.0f);
            menuBox.setText(app.activity.getResources().getString(R.string.reader_mid_menu));
            menuBox.setBackgroundColor(-872370036);
            menuBox.setLayoutParams(params2);
            overlayContainer.addView(menuBox);
        } else {
            // Other modes use full-height side columns of 30% width. The middle column, 40% less 5
            // dp, has top and bottom bands and a centre box.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (root.getWidth() * 0.3f), height);
            TextView view = new TextView(app.activity);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(-1);
            view.setTextSize(16.0f);
            view.setText(prevText);
            view.setBackgroundColor(prevColor);
            view.setLayoutParams(params);
            overlayContainer.addView(view);
            float heightF = height;
            int zoneHeight = (int) (heightF * 0.3f);
            // The top and bottom bands are 40% wide less 5 dp, so each one touches a single side
            // column. For right-handed use, the top band sits next to the left column and the
            // bottom band next to the right one; leftHanded swaps them.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (root.getWidth() * 0.4f
                    - app.displayMetrics.density * 5.0f), zoneHeight);
            if (app.settings.style.leftHanded) {
                params1.setMargins(0, 0, (int) (root.getWidth() * 0.3f), 0);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                params1.setMargins((int) (root.getWidth() * 0.3f), 0, 0, 0);
            }
            View topBand = new View(app.activity);
            topBand.setBackgroundColor(-872370036);
            topBand.setLayoutParams(params1);
            overlayContainer.addView(topBand);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (root.getWidth() * 0.3f), height);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
            TextView rightColumn = new TextView(app.activity);
            rightColumn.setGravity(Gravity.CENTER);
            rightColumn.setTextColor(-1);
            rightColumn.setTextSize(16.0f);
            rightColumn.setText(nextText);
            rightColumn.setBackgroundColor(nextColor);
            rightColumn.setLayoutParams(params2);
            overlayContainer.addView(rightColumn);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (root.getWidth() * 0.4f
                    - app.displayMetrics.density * 5.0f), zoneHeight);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (app.settings.style.leftHanded) {
                params3.setMargins((int) (root.getWidth() * 0.3f), 0, 0, 0);
            } else {
                params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
                params3.setMargins(0, 0, (int) (root.getWidth() * 0.3f), 0);
            }
            View bottomBand = new View(app.activity);
            bottomBand.setBackgroundColor(-872381856);
            bottomBand.setLayoutParams(params3);
            overlayContainer.addView(bottomBand);
            // The centre box is 40% of each dimension less 10 dp, centred in the overlay.
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) (root.getWidth() * 0.4f
                    - app.displayMetrics.density * 10.0f), (int) (heightF * 0.4f - app.displayMetrics.density * 10.0f));
            params4.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
            TextView menuBox = new TextView(app.activity);
            menuBox.setGravity(Gravity.CENTER);
            menuBox.setTextColor(-1);
            menuBox.setTextSize(16.0f);
            menuBox.setText(app.activity.getResources().getString(R.string.reader_mid_menu));
            menuBox.setBackgroundColor(-872370036);
            menuBox.setLayoutParams(params4);
            overlayContainer.addView(menuBox);
        }
    }

    /**
     * Recolours existing pages for the current theme or night mode without a relayout. Image
     * holders change only once their loaded flag is true.
     */
    final void applyThemeToPages() {
        if (viewMode == 1) {
            int length = pageViews.length;
            for (int i = 0; i < length; i++) {
                // Pages tagged 2131034382 are left as they are.
                if (pageViews[i].getTag(2131034382) == null) {
                    // Text pages are kTextViews and take both a background and a text colour.
                    if (pageViews[i].getTag(R.id.id_image_url) == null) {
                        if (app.settings.style.nightMode) {
                            pageViews[i].setBackgroundColor(app.settings.style.nightColors[0]);
                            ((kTextView) pageViews[i]).setTextColor(app.settings.style.nightColors[1].intValue());
                        } else {
                            pageViews[i].setBackgroundResource(app.settings.style.themeBackgrounds[app.settings.style.theme]);
                            ((kTextView) pageViews[i]).setTextColor(app.settings.style.themeTextColors[app.settings.style.theme].intValue());
                        }
                    } else if (Boolean.valueOf(pageViews[i].getTag(2131034388).toString())) {
                        if (app.settings.style.nightMode) {
                            pageViews[i].setBackgroundColor(app.settings.style.nightColors[0]);
                            tintHolderImage(pageViews[i], true);
                        } else {
                            pageViews[i].setBackgroundResource(app.settings.style.themeBackgrounds[app.settings.style.theme]);
                            tintHolderImage(pageViews[i], false);
                        }
                    }
                }
            }
        } else {
            // In scroll mode the background sits on the scroll view, so text children only change
            // colour.
            if (app.settings.style.nightMode) {
                contentScroll.setBackgroundColor(app.settings.style.nightColors[0]);
            } else {
                contentScroll.setBackgroundResource(app.settings.style.themeBackgrounds[app.settings.style.theme]);
            }
            int childCount = contentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = contentLayout.getChildAt(i);
                // The trailing next-chapter button and end label carry this id and are skipped.
                if (childAt.getId() != 2131034387) {
                    if (childAt.getTag(R.id.id_image_url) == null) {
                        if (app.settings.style.nightMode) {
                            ((kTextView) childAt).setTextColor(app.settings.style.nightColors[1].intValue());
                        } else {
                            ((kTextView) childAt).setTextColor(app.settings.style.themeTextColors[app.settings.style.theme].intValue());
                        }
                    } else if (Boolean.valueOf(childAt.getTag(2131034388).toString())) {
                        if (app.settings.style.nightMode) {
                            childAt.setBackgroundColor(app.settings.style.nightColors[0]);
                            tintHolderImage(childAt, true);
                        } else {
                            childAt.setBackgroundResource(app.settings.style.themeBackgrounds[app.settings.style.theme]);
                            tintHolderImage(childAt, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tints the image of an image holder, if the holder still has one attached.
     */
    private void tintHolderImage(View holder, boolean night) {
        // When the holder carries a hint layout instead of an image, child 0 is a LinearLayout and
        // the type check skips it.
        View child = ((RelativeLayout) holder).getChildAt(0);
        if (child instanceof ImageView) {
            if (night) {
                ((ImageView) child).setColorFilter(1996488704);
            } else {
                ((ImageView) child).setColorFilter(null);
            }
        }
    }

    /**
     * Preview of the font and line spacing settings. Line spacing becomes bottom padding of text
     * height × (spacing - 1): 60 px at 1.5 gives 30 px.
     */
    private void showFontPanel(int kind) {
        // The stored size is applied first, so fontMetrics match it before the padding is
        // computed.
        fontSizeLabel.setTextSize(app.settings.style.fontSize);
        textPaint = fontSizeLabel.getPaint();
        fontMetrics = textPaint.getFontMetrics();
        spacingPadding = (int) ((fontMetrics.bottom - fontMetrics.top) * (app.settings.style.lineSpacing - 1.0f));
        fontSizeLabel.setPadding(0, paddingMedium, 0, spacingPadding);
        lineSpacingLabel.setTextSize(app.settings.style.fontSize);
        // kind comes from the caller, and -1 makes the label follow the current settings.
        updateFontLabel(kind, -1);
        settingsPanel.setVisibility(View.VISIBLE);
    }

    final void hideFontPanel() {
        settingsPanel.setVisibility(View.GONE);
    }

    // kind 1：文字サイズ、それ以外：行間。value -1 は現在の設定値
    final void updateFontLabel(int kind, int value) {
        // Kind 1 refreshes fontMetrics, which the other kind reads, so the size must be set before
        // spacing is computed.
        if (kind == 1) {
            // -1 stands for the stored font size.
            if (value == -1) {
                value = app.settings.style.fontSize;
            }
            float size = value;
            fontSizeLabel.setTextSize(size);
            textPaint = fontSizeLabel.getPaint();
            fontMetrics = textPaint.getFontMetrics();
            // lineSpacingLabel follows the size, so both previews use the same text size.
            lineSpacingLabel.setTextSize(size);
            fontSizeLabel.setText(app.activity.getResources().getString(R.string.reader_atip_size) + value
                    + app.activity.getResources().getString(R.string.reader_atip_size_end));
        } else {
            // Spacing is in tenths above 1.0. A setting of 1.3 gives step 3, and step 5 shows
            // "1.5".
            int step = value == -1 ? Math.round((app.settings.style.lineSpacing - 1.0f) * 10.0f) : value;
            // Reads fontMetrics from the last kind 1 call or from showFontPanel. They are not
            // refreshed in this branch.
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float extra = step / 10.0f;
            spacingPadding = (int) (textHeight * extra);
            fontSizeLabel.setPadding(0, paddingMedium, 0, spacingPadding);
            fontSizeLabel.setText(app.activity.getResources().getString(R.string.reader_atip_gap) + spacingFormat.format(extra + 1.0f)
                    + app.activity.getResources().getString(R.string.reader_atip_gap_end));
        }
    }

    private void reloadLayout(boolean resetPager) {
        // Captures progress before clearPages, because clearPages scrolls to 0 and drops the pages
        // that getProgressRatio reads.
        startRatio = getProgressRatio();
        // The loading screen covers the old pages before they are removed.
        showLoading();
        clearPages();
        if (resetPager) {
            // A pager reset also drops the zoomed menu state.
            showPagerMode();
        }
        // In landscape, layout waits until isLayoutPending is set. isBlocked records that a layout
        // was held back.
        if (app.settings.style.landscape && !isLayoutPending) {
            isBlocked = true;
            return;
        }
        // Snapshots the settings and starts the layout, or defers it until the page is visible.
        applyReaderMode();
    }

    /**
     * Drops all pages and frees every pooled slot by resetting its id.
     */
    private void clearPages() {
        layoutWaitCount = 0;
        loadWaitCount = 0;
        // The adapter is detached before the pager's views are removed.
        pager.setAdapter(null);
        pager.removeAllViews();
        pageViews = new View[0];
        for (int i = 0; i < 3; i++) {
            cacheImages[i].setImageBitmap(null);
            cacheImages[i].setId(2131034387);
        }
        for (int i = 0; i < 3; i++) {
            cacheHintLayouts[i].setId(2131034387);
        }
        visibleHintKey = "";
        // Scroll-mode content goes with the blocks, including the trailing button or end label.
        contentLayout.removeAllViews();
        isScrolledToEnd = false;
        hasCachedContent = false;
        contentScroll.scrollTo(0, 0);
    }

    /**
     * Puts the pager back to its unzoomed state without animation and hides the menus.
     */
    private void showPagerMode() {
        layoutWaitCount = 0;
        loadWaitCount = 0;
        // Undoes showMenu's zoomed state directly: scale 1, clipping on and no page margin.
        pager.setScaleX(1.0f);
        pager.setScaleY(1.0f);
        pager.setClipChildren(true);
        pager.setClipToPadding(true);
        ((RelativeLayout) pager.getParent()).setClipChildren(true);
        pager.setPageMargin(0);
        // Realigns after the page margin change.
        scrollPagerToCurrent();
        menuTop.setVisibility(View.GONE);
        menuBottom.setVisibility(View.GONE);
        topControls.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        dragMode = 0;
        isMenuShown = false;
    }

    /**
     * Realigns the pager to the current page after margin changes. With no pages the exception is
     * ignored.
     */
    final void scrollPagerToCurrent() {
        try {
            pager.scrollTo((int) pageViews[pager.getCurrentItem()].getX(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the image viewer titled "chapter - book", with the chapter's image urls.
     */
    private void reportError(String message) {
        app.bookmarkStore.showImagesAt(chapterTitle + " - " + bookTitle, message, imageUrls, null);
    }

    /**
     * Snapshots the layout settings that onUncovered compares later. imageUrls starts empty
     * because page building appends to it.
     */
    final void applyReaderMode() {
        viewMode = app.settings.state.mode;
        lastFontSize = app.settings.style.theme;
        lastPaddingBottom = app.settings.style.verticalMargin;
        lastPaddingRight = app.settings.style.horizontalMargin;
        lastNightFlag = app.settings.style.typeset;
        lastNightMode = app.settings.style.deepMode;
        lastLandscape = app.settings.style.landscape;
        imageUrls = new ArrayList();
        if (app.settings.state.mode == 1) {
            contentScroll.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            pagerOverlay.setVisibility(View.VISIBLE);
            pageCountLabel.setVisibility(View.VISIBLE);
            // Pager menus get no background. Scroll-mode menus use the day or night menu drawable.
            menuTop.setBackgroundResource(0);
            menuBottom.setBackgroundResource(0);
            // The scroll progress bar is hidden in pager mode.
            bottomBar.setVisibility(View.GONE);
            // The layout thread starts only while the page is visible. Otherwise trackPageStart
            // runs it later.
            if (visibleState == 1)
                startLayoutTask();
            else
                pendingTask = 1;
        } else {
            contentScroll.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            pagerOverlay.setVisibility(View.GONE);
            pageCountLabel.setVisibility(View.GONE);
            if (app.settings.style.nightMode) {
                menuTop.setBackgroundResource(R.drawable.nt_menu);
                menuBottom.setBackgroundResource(R.drawable.nt_menu);
            } else {
                menuTop.setBackgroundResource(R.drawable.menu);
                menuBottom.setBackgroundResource(R.drawable.menu);
            }
            topControls.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            // The scroll progress labels start just outside the visible area: 30 dp above the top,
            // and 20 dp above the bottom less the counted status bar.
            topBarHiddenY = -(paddingSmall * 2);
            topProgressLabel.setY(topBarHiddenY);
            bottomBarHiddenY = root.getHeight() - paddingLarge;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    AppUtils.hasNotch(app.activity) && !app.settings.style.landscape) {
                bottomBarHiddenY = root.getHeight() - paddingLarge - app.getStatusBarHeight();
            } else if (app.statusBarOverlap && !app.settings.style.deepMode) {
                bottomBarHiddenY = root.getHeight() - paddingLarge - app.getStatusBarHeight();
            }
            bottomProgressLabel.setY(bottomBarHiddenY);
            bottomBar.setVisibility(View.VISIBLE);
            if (visibleState == 1)
                startSimpleLayout();
            else
                pendingTask = 2;
        }
        // Battery and clock show only in deepMode, where onUncovered hides the system status bar.
        if (app.settings.style.deepMode) {
            batteryText.setVisibility(View.VISIBLE);
            batteryLayout.setVisibility(View.VISIBLE);
            clockText.setVisibility(View.VISIBLE);
        } else {
            batteryText.setVisibility(View.GONE);
            batteryLayout.setVisibility(View.GONE);
            clockText.setVisibility(View.GONE);
        }
        // applyNightMode does nothing when the night state already matches.
        applyNightMode();
    }

    /**
     * Pager mode zooms the pager to zoomScale to show neighbouring pages. Scroll mode fills in the
     * percentage.
     */
    final void showMenu() {
        if (isAnimating) {
            return;
        }
        isMenuShown = true;
        if (viewMode == 1) {
            isAnimating = true;
            // Seek positions are 0-based pages.
            progressSeek.setMax(pageCount - 1);
            // Labels and seek position are filled before the zoom runs.
            updateProgressLabels();
            if (!app.settings.prefs.disableAnimation) {
                zoomInSet.start();
            } else {
                // Without animation the zoom's end state is set directly: clipping off so
                // neighbouring pages show, a 15 dp page margin, realignment, then zoomScale.
                pager.setClipChildren(false);
                pager.setClipToPadding(false);
                ((RelativeLayout) pager.getParent()).setClipChildren(false);
                pager.setPageMargin(paddingSmall);
                scrollPagerToCurrent();
                pager.setScaleX(zoomScale);
                pager.setScaleY(zoomScale);
                isAnimating = false;
            }
            // The top controls and bar are hidden on both paths. With animation on, they also
            // slide out.
            topControls.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            if (!app.settings.prefs.disableAnimation) {
                topControls.startAnimation(slideOutAnim);
                topBar.startAnimation(slideOutAnim);
            }
        } else {
            // Scrollable height is content bottom plus bottom padding minus viewport height.
            // scrollY 3000, bottom 10000, padding 60, height 2000 give 3000 / 8060 = 0.3722, shown
            // as 37.22% with seek progress 3722.
            float ratio = Math.max(0.0f,
                    (float) contentScroll.getScrollY() / (contentLayout.getBottom() + contentScroll.getPaddingBottom() - contentScroll.getHeight()));
            // A 0/0 division on empty content gives NaN, which is shown as 0%.
            if (Float.isNaN(ratio)) {
                ratio = 0.0f;
            }
            // A zero denominator with a nonzero scroll gives infinity, which min caps at 100%.
            String text = percentFormat.format(Math.min(ratio * 100.0f, 100.0f)) + "%";
            // Seek progress uses 0 to 10000, the range buildScrollContent sets.
            progressSeek.setProgress((int) (ratio * 10000.0f));
            progressLabel.setText(text);
        }
        // Both menus become visible in either mode. The slide-in runs only with animation on.
        menuTop.setVisibility(View.VISIBLE);
        menuBottom.setVisibility(View.VISIBLE);
        if (!app.settings.prefs.disableAnimation) {
            menuTop.startAnimation(menuTopShow);
            menuBottom.startAnimation(menuBottomShow);
        }
    }

    /**
     * With animation on, the menus stay visible here. The hide animations carry listeners.
     */
    final void hideMenu() {
        if (isAnimating) {
            return;
        }
        isMenuShown = false;
        if (viewMode == 1) {
            isAnimating = true;
            if (!app.settings.prefs.disableAnimation) {
                zoomOutSet.start();
            } else {
                // Same direct reset as showPagerMode.
                pager.setScaleX(1.0f);
                pager.setScaleY(1.0f);
                pager.setClipChildren(true);
                pager.setClipToPadding(true);
                ((RelativeLayout) pager.getParent()).setClipChildren(true);
                pager.setPageMargin(0);
                scrollPagerToCurrent();
                isAnimating = false;
            }
            topControls.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            if (!app.settings.prefs.disableAnimation) {
                topControls.startAnimation(slideInAnim);
                topBar.startAnimation(slideInAnim);
            }
        }
        if (!app.settings.prefs.disableAnimation) {
            menuTop.startAnimation(menuTopHide);
            menuBottom.startAnimation(menuBottomHide);
        } else {
            // Without animation the menus hide at once.
            menuTop.setVisibility(View.GONE);
            menuBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Overscroll past the first page goes back, unless the settings panel is open.
     */
    public void onTopEdge() {
        if (panelState == 1)
            return;
        if (currentPage == 1)
            goPrevPage();
    }

    /**
     * Overscroll past the last page goes forward, unless the settings panel is open.
     */
    public void onBottomEdge() {
        if (panelState == 1)
            return;
        if (currentPage == pageCount)
            goNextPage();
    }

    public void goPrevPage() {
        if (viewMode == 1) {
            // On the first page, going back opens the previous chapter, which opens at its end.
            if (currentPage == 1) {
                loadPreviousChapter();
                return;
            }
            // currentPage is 1-based and pager items are 0-based, so the previous item is
            // currentPage - 2. Page 5 moves to item 3.
            if (app.settings.prefs.disableAnimation)
                pager.setCurrentItem(Math.max(0, currentPage - 2), false);
            else
                pager.setCurrentItem(Math.max(0, currentPage - 2));
        } else {
            // At the very top of the scroll, going back loads the previous chapter instead.
            if (contentScroll.getScrollY() == 0)
                loadPreviousChapter();
            else
                contentScroll.scrollBy(0, -pageScrollStep);
        }
    }

    public void goNextPage() {
        if (viewMode == 1) {
            // On the last page, going forward opens the next chapter.
            if (currentPage == pageCount) {
                loadNextChapter();
                return;
            }
            // The next item is currentPage itself. Page 5 of 9 moves to item 5, the sixth page. It
            // is capped at the last item.
            if (app.settings.prefs.disableAnimation)
                pager.setCurrentItem(Math.min(pageCount - 1, currentPage), false);
            else
                pager.setCurrentItem(Math.min(pageCount - 1, currentPage));
        } else {
            // The end is detected from the label text "100.00%", or from content no taller than
            // one scroll step.
            if (percentLabel.getText().toString().equals("100.00%")
                    || contentLayout.getHeight() <= pageScrollStep)
                loadNextChapter();
            else
                contentScroll.scrollBy(0, pageScrollStep);
        }
    }

    public void loadPreviousChapter() {
        // Ignored while the loading screen is up, so a second tap cannot start a second load.
        if (loadingLayout.getVisibility() == View.VISIBLE)
            return;
        // Chapter keys are "volumeId,chapterId" strings built by loadBook, in reading order.
        int curIndex = chapterKeys.indexOf(volumeId + "," + chapterId);
        // indexOf gives -1 for an unknown key, which is treated like the first chapter.
        if (curIndex <= 0) {
            Toast.makeText(app.activity, app.activity.getString(R.string.reader_firstchapter), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] arr = ((String) chapterKeys.get(curIndex - 1)).split(",");

        // The loading screen goes up before the old content is cleared.
        showLoading();
        clearPages();
        showPagerMode();
        // A ratio of 1.0 makes the previous chapter open at its end.
        startRatio = 1.0;
        loadBook(bookId, bookTitle, chapterList, volumeChapters,
                Integer.valueOf(arr[0]), Integer.valueOf(arr[1]));
    }

    /**
     * At the last key a toast is shown and nothing loads.
     */
    public void loadNextChapter() {
        if (loadingLayout.getVisibility() == View.VISIBLE)
            return;
        int curIndex = chapterKeys.indexOf(volumeId + "," + chapterId);
        // An unknown key gives -1, which this raises to 0, so the book's first chapter loads.
        if (++curIndex == chapterKeys.size()) {
            Toast.makeText(app.activity, app.activity.getString(R.string.reader_lastchapter), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] arr = ((String) chapterKeys.get(curIndex)).split(",");

        showLoading();
        clearPages();
        showPagerMode();
        // Scroll mode stores the target ids and goes through scrollAfterDelay. Pager mode loads
        // the chapter at once.
        if (viewMode == 2) {
            pendingVolumeId = Integer.valueOf(arr[0]);
            pendingChapterId = Integer.valueOf(arr[1]);
            scrollAfterDelay();
        } else
            loadBook(bookId, bookTitle, chapterList, volumeChapters,
                    Integer.valueOf(arr[0]), Integer.valueOf(arr[1]));
    }

    /**
     * Saves the scroll position, then runs autoScrollRunnable after 200 ms.
     */
    final void scrollAfterDelay() {
        savedScrollY = contentScroll.getScrollY();
        contentScroll.postDelayed(autoScrollRunnable, 200);
    }

    /**
     * Shows HH:mm. With repeat it reposts every 30 s. trackPageEnd removes the callback.
     */
    final void updateClock(boolean repeat) {
        try {
            // Any exception, such as the clock view not being built yet, is ignored.
            clockText.setText(clockFormat.format(new Date(System.currentTimeMillis())));
            if (repeat) {
                root.postDelayed(clockRunnable, 30000L);
            }
        } catch (Exception ex) {
        }
    }

    public void postLayoutRefresh() {
        // Posted so the recompute runs after the current layout pass, when root may have its new
        // size.
        root.post(new RecomputeLayoutRunnable(this));
    }

    /**
     * Waits for a measured root: while width is 0 and layoutWaitCount is below 10 it retries in
     * 100 ms. Once the count reaches 10 it goes on with width 0. Every zone, pivot and zoom value
     * below comes from the root's current size.
     */
    final void recomputeLayout() {
        if (root.getWidth() == 0 && layoutWaitCount < 10) {
            root.postDelayed(new CounterTickRunnable(this), 100);
            return;
        }
        zoneLeft = root.getWidth() * 0.3f;
        zoneRight = root.getWidth() * 0.7f;
        // The existing zone views were sized for the old root. They are removed here, and
        // buildTouchZoneOverlay builds them again.
        overlayContainer.removeAllViews();
        float rootHeight = root.getHeight();
        zoneTop = rootHeight * 0.3f;
        zoneBottom = rootHeight * 0.7f;
        float rootHeightDp = rootHeight / app.displayMetrics.density;
        // Same status bar rule as getContentHeight and buildPages. The bar counts when the device
        // has a notch on P or later in portrait, or when the status bar is translucent and
        // deepMode is off.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && AppUtils.hasNotch(app.activity) && !app.settings.style.landscape)
                || (app.statusBarOverlap && !app.settings.style.deepMode)) {
            // The status bar height in dp also comes out of the zoomed height. Root 2400 px at
            // density 3 is 800 dp; a 72 px bar is 24 dp, so (800 - 165 - 24) / 800 = 0.76375.
            zoomScale = (rootHeightDp - 165.0f - app.getStatusBarHeight() / app.displayMetrics.density) / rootHeightDp;
            // The pivot moves down by the status bar height: 50 dp above centre, less the bar.
            pager.setPivotY(root.getHeight() * 0.5f - (paddingMedium * 5 - app.getStatusBarHeight()));
            float visibleHeight = root.getHeight() - app.getStatusBarHeight();
            // zoneTop is measured inside the area below the status bar. With visible height 2328
            // and a 72 px bar it is 0.3 * 2328 + 72 = 770.4.
            zoneTop = 0.3f * visibleHeight + app.getStatusBarHeight();
            // zoneBottom is 70% of the visible height with no bar offset. A visible height of 2328
            // gives 1629.6.
            zoneBottom = visibleHeight * 0.7f;
        } else {
            // Without a counted bar this is the same formula as in initBackButton.
            zoomScale = (rootHeightDp - 165.0f) / rootHeightDp;
            pager.setPivotY(root.getHeight() * 0.5f - paddingMedium * 5);
        }
        // The zoom sets keep these same animator objects, so their values are updated in place
        // rather than replaced.
        zoomInX.setFloatValues(1f, zoomScale);
        zoomInY.setFloatValues(1f, zoomScale);
        zoomOutX.setFloatValues(zoomScale, 1f);
        zoomOutY.setFloatValues(zoomScale, 1f);
        pager.setPivotX(root.getWidth() * 0.5f);
    }

    /**
     * Closes the reader whenever the activity is in multi-window on N or later. It checks the
     * activity, not the argument.
     */
    public void onMultiWindowChanged(boolean inMultiWindow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && app.activity.isInMultiWindowMode()) {
            app.goBack();
            Toast.makeText(app.activity, app.activity.getString(R.string.reader_split_reenter), Toast.LENGTH_SHORT).show();
        }
    }

    public void setStartRatio(double startRatio) {
        this.startRatio = startRatio;
    }

    public void setJumpTarget(String jumpVolumeName, String jumpChapterName) {
        this.jumpVolumeName = jumpVolumeName;
        this.jumpChapterName = jumpChapterName;
    }

    /**
     * chapterList holds volumes with "id" and "name". volumeChapters maps a volume id to its
     * chapters, which also have "id" and "name".
     */
    public void loadBook(int bookId, String bookTitle, JSONArray chapterList, SparseArray volumeChapters, int volumeId, int chapterId) {
        // The loading screen stays up while the ids are resolved and until the chapter is shown.
        showLoading();
        this.bookId = bookId;
        this.chapterList = chapterList;
        this.volumeChapters = volumeChapters;
        this.chapterId = chapterId;
        this.volumeId = volumeId;
        this.bookTitle = bookTitle;
        // Stays empty if no chapter matches the resolved ids.
        chapterTitle = "";
        // Built again from scratch on every load.
        chapterKeys = new ArrayList();
        int length = chapterList.length();
        String volumeName = "";
        // Set when the jump volume name matches. The jump chapter name is honoured only after
        // that.
        boolean volumeMatched = false;
        try {
            for (int i = 0; i < length; i++) {
                JSONObject volume = chapterList.getJSONObject(i);
                int vid = volume.getInt("id");
                // A volumeId of 0 selects the first volume in the list. After that, only the
                // volume with the matching id updates the name.
                if (this.volumeId == 0 || this.volumeId == vid) {
                    // With volumeId 0 the first volume is taken. Volumes 7 and 9 give 7, and after
                    // that only id 7 matches again.
                    this.volumeId = vid;
                    volumeName = volume.getString("name");
                }
                // A volume whose name equals jumpVolumeName overrides the id choice. The name is
                // consumed so it matches only once.
                if (jumpVolumeName != null && volume.getString("name").equals(jumpVolumeName)) {
                    this.volumeId = vid;
                    volumeName = volume.getString("name");
                    jumpVolumeName = null;
                    volumeMatched = true;
                }
                // A volume with no entry gives null here, and the resulting exception ends the
                // scan like a JSON error.
                JSONArray chapters = (JSONArray) volumeChapters.get(vid);
                int chapterCount = chapters.length();
                for (int j = 0; j < chapterCount; j++) {
                    JSONObject chapter = chapters.getJSONObject(j);
                    int cid = chapter.getInt("id");
                    // A chapterId of 0 selects the first chapter of the chosen volume.
                    if (this.volumeId == vid && this.chapterId == 0) {
                        this.chapterId = cid;
                        chapterTitle = chapter.getString("name") + " @" + volumeName;
                    }
                    if (this.chapterId == cid) {
                        this.chapterId = cid;
                        chapterTitle = chapter.getString("name") + " @" + volumeName;
                    }
                    // The jump chapter name counts only after its volume has matched, in that
                    // volume or a later one. Both jump names are single use.
                    if (volumeMatched && jumpChapterName != null && chapter.getString("name").equals(jumpChapterName)) {
                        this.chapterId = cid;
                        chapterTitle = chapter.getString("name") + " @" + volumeName;
                        jumpChapterName = null;
                        volumeMatched = false;
                    }
                    // Every chapter of every volume is listed, so chapterKeys covers the whole
                    // book in order. Any JSON error ends the scan silently and leaves the list
                    // partial.
                    chapterKeys.add(vid + "," + cid);
                }
            }
        } catch (Exception ex) {
        }
        // The chapter load is posted, so it runs after the current layout pass.
        root.post(new RefreshRunnable(this));
    }

    /**
     * Waits for a measured root, retrying every 100 ms while loadWaitCount is below 10.
     */
    final void loadChapter() {
        if (root.getWidth() == 0 && loadWaitCount < 10) {
            root.postDelayed(new RefreshCountRunnable(this), 100L);
            return;
        }
        // A prefetched chapter is used only when it was fetched for this exact chapter id. Its
        // metadata is still requested, with nonContent so no text comes back.
        if (prefetchChapterId == chapterId && prefetchedContent != null) {
            // The metadata still comes from the network, and the reply goes to
            // chapterInfoCallback.
            requestChapterInfo();
            chapterPath = prefetchedContent;
            // The chapter after this one is requested at once, replacing the prefetch just used.
            prefetchNextChapter();
            applyReaderMode();
            return;
        }
        // Order of sources: prefetched text, then a file in offline storage for this book, then
        // the network.
        if (app.settings.downloads.books.containsKey(bookId)) {
            // Offline chapters are stored as cacheDir/bookId/chapterId.
            File file = new File(app.bootstrap.getCacheDir() + "/" + bookId + "/" + chapterId);
            if (file.exists()) {
                // The earlier reader is cancelled first. On the first load it is null, and the
                // exception is ignored.
                try {
                    chapterLoader.cancel();
                } catch (Exception ex) {
                }
                // The file's text goes to fileReadCallback.
                chapterLoader = new FileReadThread(file, true, fileReadCallback);
                chapterLoader.start();
            } else {
                // A downloaded book that lacks this chapter's file falls back to the network.
                requestChapter();
            }
        } else {
            requestChapter();
        }
    }

    /**
     * A network load clears the offline flag.
     */
    private void requestChapter() {
        isOffline = false;
        // The reply goes to readCallback.
        bookApi.requestByName("read", "{\"bid\":" + bookId + ",\"cid\":" + chapterId + "}", readCallback);
    }

    final void prefetchNextChapter() {
        try {
            // indexOf -1 plus 1 gives 0, so an unknown current key prefetches the first chapter.
            int nextIndex = chapterKeys.indexOf(volumeId + "," + chapterId) + 1;
            if (nextIndex == chapterKeys.size()) {
                return;
            }
            // The chapter id is the part after the comma.
            int nextChapterId = Integer.valueOf(((String) chapterKeys.get(nextIndex)).split(",")[1]);
            // Prefetch is skipped on the last chapter, and when the next chapter already exists in
            // offline storage for this book.
            if (!app.settings.downloads.books.containsKey(Integer.valueOf(bookId))
                    || !new File(app.bootstrap.getCacheDir() + "/" + bookId + "/" + nextChapterId).exists()) {
                // The id is recorded before the response arrives. loadChapter compares against it,
                // so the text of the chapter just used is dropped first.
                prefetchedContent = null;
                prefetchChapterId = nextChapterId;
                // The reply goes to prefetchCallback.
                bookApi.requestByName("read", "{\"bid\":" + bookId + ",\"cid\":" + nextChapterId + ",\"offLog\":1}", prefetchCallback);
            }
        } catch (Exception ex) {
        }
    }

    final void requestChapterInfo() {
        bookApi.requestByName("read", "{\"bid\":" + bookId + ",\"cid\":" + chapterId + ",\"nonContent\":1}", chapterInfoCallback);
    }

    public void setPendingJump(int pendingJumpVolume, int pendingJumpChapter) {
        this.pendingJumpVolume = pendingJumpVolume;
        this.pendingJumpChapter = pendingJumpChapter;
    }

    /**
     * The retry text is disabled while loading, so it can be tapped only after a failure.
     */
    final void showLoading() {
        loadingText.setText(app.activity.getString(R.string.reader_loading));
        loadingText.setEnabled(false);
        loadingImage.setImageDrawable(app.settings.loadingGif);
        if (app.settings.style.nightMode) {
            // The background follows night mode or the theme, so the loading screen matches the
            // pages.
            loadingLayout.setBackgroundColor(app.settings.style.nightColors[0]);
        } else {
            loadingLayout.setBackgroundResource(app.settings.style.themeBackgrounds[app.settings.style.theme]);
        }
        loadingText.setTextColor(getTextColor());
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        // The gif drawable is dropped while the screen is hidden, and showLoading sets it again.
        loadingImage.setImageDrawable(null);
    }

    /**
     * The failure animation restarts from frame 0 and the retry text becomes clickable.
     */
    final void restartLoadingAnim() {
        loadingText.setText(app.activity.getString(R.string.reader_loading_fail));
        loadingText.setEnabled(true);
        app.settings.style.failGif.stop();
        app.settings.style.failGif.selectDrawable(0);
        loadingImage.setImageDrawable(app.settings.style.failGif);
        app.settings.style.failGif.start();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any earlier paging thread; the first time there is none and the exception is
     * ignored.
     */
    private void startLayoutTask() {
        try {
            textLayoutTask.cancel();
        } catch (Exception ex) {
        }
        // Pages are fitted to the current text size, line spacing and content box.
        textLayoutTask = new TextPagingThread(chapterPath, getTextSizePx(), getLineSpacing(), getContentWidth(), getContentHeight(), pagingCallback);
        // A progress of -1 means there is no position to restore.
        textLayoutTask.setProgress(startRatio);
        // startRatio is consumed here so it applies to one layout only.
        startRatio = -1.0;
        textLayoutTask.start();
    }

    private void startSimpleLayout() {
        try {
            simpleLayoutTask.cancel();
        } catch (Exception ex) {
        }
        // Scroll layout needs only the width, since its height is unbounded.
        simpleLayoutTask = new TextLayoutThread(chapterPath, getTextSizePx(), getLineSpacing(), getContentWidth(), scrollLayoutCallback);
        simpleLayoutTask.start();
    }

    /**
     * The font size is in sp: 18 at scaledDensity 3 gives 54 px.
     */
    private float getTextSizePx() {
        return app.settings.style.fontSize * app.activity.getResources().getDisplayMetrics().scaledDensity;
    }

    private float getLineSpacing() {
        return app.settings.style.lineSpacing;
    }

    /**
     * Width 1080 with margin 0 at density 3 gives 1080 - 60 = 1020.
     */
    private float getContentWidth() {
        return root.getWidth() - getHorizontalPadding() * 2;
    }

    private float getContentHeight() {
        // Height 2400 with margin 0 at density 3 gives 2400 - 120 = 2280, or 2208 with a counted
        // 72 px bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && AppUtils.hasNotch(app.activity) && !app.settings.style.landscape) {
            return root.getHeight() - getVerticalPadding() * 2 - app.getStatusBarHeight();
        }
        if (!app.statusBarOverlap || app.settings.style.deepMode) {
            return root.getHeight() - getVerticalPadding() * 2;
        }
        return root.getHeight() - getVerticalPadding() * 2 - app.getStatusBarHeight();
    }

    private int getTextColor() {
        if (app.settings.style.nightMode) {
            return app.settings.style.nightColors[1];
        }
        return app.settings.style.themeTextColors[app.settings.style.theme];
    }

    /**
     * Pager mode counts the lines on pages before the current one, plus one, over lineCount,
     * capped at 1. Pages of 20 lines, page 3, 100 lines: (40 + 1) / 100 = 0.41. Page 1 gives 1 /
     * lineCount, not 0.
     */
    final double getProgressRatio() {
        if (viewMode == 1) {
            int pagesBefore = currentPage - 1;
            int linesBefore = 0;
            for (int i = 0; i < pagesBefore; i++) {
                // Each block's size is its entry count. An image page has five entries, so it
                // counts as five lines.
                linesBefore += ((ArrayList) contentBlocks.get(i)).size();
            }
            return (double) Math.min(linesBefore + 1, lineCount) / lineCount;
        }
        // Scroll mode: scrollY over the scrollable height. A negative result from short content is
        // raised to 0.
        return Math.max(0.0, (double) contentScroll.getScrollY()
                / (contentLayout.getBottom() + contentScroll.getPaddingBottom() - contentScroll.getHeight()));
    }

    /**
     * Vertical padding is (margin + 20) dp: margin 10 at density 2 gives 60 px. Horizontal padding
     * is (margin + 10) dp.
     */
    private int getVerticalPadding() {
        return (int) ((app.settings.style.verticalMargin + 20) * app.displayMetrics.density);
    }

    private int getHorizontalPadding() {
        return (int) ((app.settings.style.horizontalMargin + 10) * app.displayMetrics.density);
    }

    final void buildPages() {
        pageViews = new View[this.pageCount];
        int pageCount = this.pageCount;
        int horizontalPadding = getHorizontalPadding();
        int verticalPadding = getVerticalPadding();
        for (int i = 0; i < pageCount; i++) {
            ArrayList list = (ArrayList) contentBlocks.get(i);
            // A block whose first entry is "[[IMG]]" is an image page: [1] path, [2] width, [3]
            // height, [4] size in bytes.
            if (((String) list.get(0)).equals("[[IMG]]")) {
                RelativeLayout layout = new RelativeLayout(app.activity);
                if (isOffline) {
                    // Offline images are looked up with "/" in the path replaced by "_". If that
                    // file does not exist, the same name with a leading "_" is tried.
                    File file = new File(app.bootstrap.getCacheDir() + "/" + bookId + "/" + ((String) list.get(1)).replaceAll("/", "_"));
                    if (!file.exists()) {
                        file = new File(app.bootstrap.getCacheDir() + "/" + bookId + "/_" + ((String) list.get(1)).replaceAll("/", "_"));
                    }
                    if (file.exists()) {
                        layout.setTag(R.id.id_image_url, "file://" + file.getPath());
                        imageUrls.add("file://" + file.getPath());
                    } else {
                        // The page tag gets the smaller size variant for display. imageUrls gets
                        // the larger variant for the viewer.
                        layout.setTag(R.id.id_image_url,
                                "https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                                + "&type=book&size=min700");
                        imageUrls.add("https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                                + "&type=book&size=min1200good");
                    }
                } else {
                    layout.setTag(R.id.id_image_url,
                            "https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                            + "&type=book&size=min700");
                    imageUrls.add("https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                            + "&type=book&size=min1200good");
                }
                // Width, height and byte size arrive as strings in the block.
                float imgWidth = Float.valueOf((String) list.get(2));
                float imgHeight = Float.valueOf((String) list.get(3));
                float scale;
                // The fit leaves 2 × paddingLarge, and the status bar when counted, off the page
                // height, and uses the full width.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && AppUtils.hasNotch(app.activity) && !app.settings.style.landscape)
                        || (app.statusBarOverlap && !app.settings.style.deepMode)) {
                    // Root 2400 by 1080, paddings of 120 and no counted bar, with an image of 1000
                    // by 1500: min(2280 / 1500, 1080 / 1000) = 1.08, so the image shows at 1080 by
                    // 1620.
                    scale = Math.min((root.getHeight() - paddingLarge - paddingLarge - app.getStatusBarHeight()) / imgHeight,
                            root.getWidth() / imgWidth);
                } else {
                    scale = Math.min((root.getHeight() - paddingLarge - paddingLarge) / imgHeight, root.getWidth() / imgWidth);
                }
                float scaledHeight = scale * imgHeight;
                float scaledWidth = scale * imgWidth;
                // At scale 1 or more the stored byte size is kept. Smaller scales estimate area
                // ratio × bytes × 1.2: a 1000×1500 image of 500000 bytes at scale 0.5 gives 0.25 ×
                // 500000 × 1.2 = 150000.
                if (scale >= 1.0f) {
                    layout.setTag(2131034391, list.get(4));
                } else {
                    // 縮小表示時の推定サイズ
                    layout.setTag(2131034391,
                            "" + scaledWidth * scaledHeight / (imgWidth * imgHeight) * Float.valueOf((String) list.get(4)).floatValue()
                            * 1.2f);
                }
                layout.setTag(2131034385, Integer.valueOf((int) scaledHeight));
                layout.setTag(2131034396, Integer.valueOf((int) scaledWidth));
                // Starts as not loaded. showCacheHint flips the flag once an image is attached.
                layout.setTag(2131034388, Boolean.valueOf(false));
                pageViews[i] = layout;
            } else {
                kTextView view = new kTextView(app.activity);
                // With hardwareLayer on, each text page gets its own hardware layer.
                if (app.settings.style.hardwareLayer) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                // Text padding includes the status bar under the same rule as getContentHeight, so
                // the paged lines fit the page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && AppUtils.hasNotch(app.activity) && !app.settings.style.landscape) {
                    view.setPadding(horizontalPadding, app.getStatusBarHeight() + verticalPadding, horizontalPadding, verticalPadding);
                } else if (!app.statusBarOverlap || app.settings.style.deepMode) {
                    view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                } else {
                    view.setPadding(horizontalPadding, app.getStatusBarHeight() + verticalPadding, horizontalPadding, verticalPadding);
                }
                view.setContent(list, lineHeight, getTextColor(), getTextSizePx(), app.settings.style.typeset);
                pageViews[i] = view;
            }
            // Every page gets the night or theme background, image pages included.
            if (app.settings.style.nightMode) {
                pageViews[i].setBackgroundColor(app.settings.style.nightColors[0]);
            } else {
                pageViews[i].setBackgroundResource(app.settings.style.themeBackgrounds[app.settings.style.theme]);
            }
        }
        // The adapter is set only after every page exists.
        pager.setAdapter(pagerAdapter);
        // A positive restorePage jumps there without animation and is consumed. A restorePage of 0
        // counts as none.
        if (restorePage > 0) {
            pager.setCurrentItem(restorePage, false);
            restorePage = -1;
        } else {
            // Without a restore, hints for the first page and its right neighbour are filled now.
            refreshHintsAtPager();
        }
        // Progress is saved as soon as pages exist.
        app.settings.favorites.updateProgress(bookId, chapterId, getProgressRatio(), true);
        onChapterShown();
    }

    final void buildScrollContent() {
        // Step is the viewport height less 2 × paddingLarge, floored to a whole number of lines.
        // 2000 - 120 = 1880 with lineHeight 70 gives 26 lines = 1820.
        pageScrollStep = contentScroll.getHeight() - paddingLarge - paddingLarge;
        // 行の高さの倍数に揃える
        pageScrollStep = (int) (Math.floor(pageScrollStep / lineHeight) * lineHeight);
        if (app.settings.style.nightMode) {
            contentScroll.setBackgroundColor(app.settings.style.nightColors[0]);
        } else {
            contentScroll.setBackgroundResource(app.settings.style.themeBackgrounds[app.settings.style.theme]);
        }
        // In scroll mode the vertical padding goes on the scroll view, with the status bar added
        // under the usual rule. Text blocks carry only horizontal padding.
        int verticalPadding = getVerticalPadding();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && AppUtils.hasNotch(app.activity) && !app.settings.style.landscape) {
            contentScroll.setPadding(0, app.getStatusBarHeight() + verticalPadding, 0, verticalPadding);
        } else if (!app.statusBarOverlap || app.settings.style.deepMode) {
            contentScroll.setPadding(0, verticalPadding, 0, verticalPadding);
        } else {
            contentScroll.setPadding(0, app.getStatusBarHeight() + verticalPadding, 0, verticalPadding);
        }
        int size = contentBlocks.size();
        int horizontalPadding = getHorizontalPadding();
        for (int i = 0; i < size; i++) {
            ArrayList list = (ArrayList) contentBlocks.get(i);
            if (((String) list.get(0)).equals("[[IMG]]")) {
                RelativeLayout layout = new RelativeLayout(app.activity);
                if (isOffline) {
                    File file = new File(app.bootstrap.getCacheDir() + "/" + bookId + "/" + ((String) list.get(1)).replaceAll("/", "_"));
                    if (!file.exists()) {
                        file = new File(app.bootstrap.getCacheDir() + "/" + bookId + "/_" + ((String) list.get(1)).replaceAll("/", "_"));
                    }
                    if (file.exists()) {
                        layout.setTag(R.id.id_image_url, "file://" + file.getPath());
                        imageUrls.add("file://" + file.getPath());
                    } else {
                        layout.setTag(R.id.id_image_url,
                                "https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                                + "&type=book&size=min700");
                        imageUrls.add("https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                                + "&type=book&size=min1200good");
                    }
                } else {
                    layout.setTag(R.id.id_image_url,
                            "https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                            + "&type=book&size=min700");
                    imageUrls.add("https://images.reader.example/v1/image/jump?X-DEVICE=1&path=" + (String) list.get(1)
                            + "&type=book&size=min1200good");
                }
                float imgWidth = Float.valueOf((String) list.get(2));
                float imgHeight = Float.valueOf((String) list.get(3));
                // Scroll-mode images fit the root height and the width less paddingLarge. They are
                // centred with equal side margins from line 1703.
                float scale = Math.min(root.getHeight() / imgHeight, ((float) root.getWidth() - paddingLarge) / imgWidth);
                // Root 2400 by 1080 with paddingLarge 60 and an image of 1000 by 1500: min(1.6,
                // 1.02) = 1.02, giving about 1020 by 1530.
                float scaledHeight = scale * imgHeight;
                float scaledWidth = scale * imgWidth;
                if (scale >= 1.0f) {
                    layout.setTag(2131034391, list.get(4));
                } else {
                    layout.setTag(2131034391,
                            "" + scaledWidth * scaledHeight / (imgWidth * imgHeight) * Float.valueOf((String) list.get(4)).floatValue()
                            * 1.2f);
                }
                // Equal side margins centre the holder: 1080 - 1020 leaves 30 px on each side.
                float sideMargin = (root.getWidth() - scaledWidth) / 2.0f;
                int height = (int) scaledHeight;
                layout.setTag(2131034385, Integer.valueOf(height));
                int width = (int) scaledWidth;
                layout.setTag(2131034396, Integer.valueOf(width));
                layout.setGravity(Gravity.CENTER);
                layout.setTag(2131034388, Boolean.valueOf(false));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                int margin = (int) sideMargin;
                // Leaves 5 dp above and below each image.
                params.setMargins(margin, paddingTiny, margin, paddingTiny);
                layout.setLayoutParams(params);
                layout.setBackgroundColor(855638016);
                contentLayout.addView(layout);
            } else {
                kTextView view = new kTextView(app.activity);
                if (app.settings.style.hardwareLayer) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                view.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                view.setContent(list, lineHeight, getTextColor(), getTextSizePx(), app.settings.style.typeset);
                // Each text block is sized to ceil(lineHeight × line count), so blocks stack
                // without gaps.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) Math.ceil(lineHeight * list.size())));
                contentLayout.addView(view);
            }
        }
        // The last chapter ends with endOfBookLabel; any other chapter ends with the invisible
        // next-chapter button. Both carry id 2131034387, which applyThemeToPages skips.
        if (chapterKeys.indexOf(volumeId + "," + chapterId) + 1 == chapterKeys.size()) {
            contentLayout.addView(endOfBookLabel);
        } else {
            // Added invisible, so it keeps its space in the layout without being drawn yet.
            nextChapterButton.setVisibility(View.INVISIBLE);
            contentLayout.addView(nextChapterButton);
        }
        // A positive startRatio restores the position after layout in a posted runnable. Otherwise
        // the view scrolls to the top and progress is saved at once.
        if (startRatio > 0.0) {
            contentScroll.post(new ScrollToEndRunnable(this));
        } else {
            contentScroll.post(new ResetScrollRunnable(this));
            app.settings.favorites.updateProgress(bookId, chapterId, getProgressRatio(), true);
        }
        // Both labels start at 0% for the new chapter.
        percentLabel.setText("0.00%");
        progressLabel.setText("0.00%");
        // Seek range is 0 to 10000, matching showMenu's ratio times 10000.
        progressSeek.setMax(10000);
        onChapterShown();
    }

    /**
     * Logged-out users get the guest prompt on every fourth chapter shown (4, 8, ...). The count
     * lasts for this page instance.
     */
    private void onChapterShown() {
        chapterTitleView.setText(chapterTitle);
        updateBattery();
        updateClock(true);
        // The offline marker shows only for chapters read from storage.
        if (isOffline) {
            topTitleLabel.setVisibility(View.VISIBLE);
        } else {
            topTitleLabel.setVisibility(View.GONE);
        }
        updateProgressLabels();
        if (app.settings.style.showTouchZones) {
            showTimedOverlay();
        }
        // The loading screen is removed only after the content is in place.
        hideLoading();
        if (app.settings.user.uid == 0) {
            chapterReads++;
            // 未ログイン時は4章ごとに表示
            if (chapterReads % 4 == 0) {
                app.navigateTo(ThirdPartyLoginPage.class);
            }
        }
    }

    /**
     * Removing the pending hide first makes each call restart the full 10 s.
     */
    final void showTimedOverlay() {
        // Rebuilt every time, so the zones follow the current mode, hand setting and size.
        buildTouchZoneOverlay();
        overlayContainer.setVisibility(View.VISIBLE);
        try {
            overlayContainer.removeCallbacks(hideOverlayRunnable);
        } catch (Exception ex) {
        }
        overlayContainer.postDelayed(hideOverlayRunnable, 10000);
    }

    final void updateProgressLabels() {
        if (viewMode == 1) {
            String pages = currentPage + "/" + pageCount;
            pageCountLabel.setText(pages);
            // Integer percent: page 3 of 7 gives 300 / 7 = 42%. pageCount must not be 0 in pager
            // mode.
            String percent = currentPage * 100 / pageCount + "%";
            percentLabel.setText(percent);
            if (isMenuShown) {
                String progress = currentPage + "/" + pageCount;
                progressLabel.setText(progress);
                // The seek position is 0-based, one below currentPage.
                progressSeek.setProgress(currentPage - 1);
            }
        }
    }

    final void hideSettingsPanel() {
        // Panels animate out only while panelState is 1. The overlay hides and the state resets in
        // any case.
        if (panelState == 1) {
            if (lowerPanel.getVisibility() == View.VISIBLE) {
                lowerPanel.startAnimation(slideOutAnim);
                lowerPanel.setVisibility(View.GONE);
            }
            if (fontPanel.getVisibility() == View.VISIBLE) {
                fontPanel.startAnimation(slideOutAnim);
                fontPanel.setVisibility(View.GONE);
            }
        }
        settingsOverlay.setVisibility(View.GONE);
        panelState = 0;
    }

    final void showSettingsPanel() {
        panelState = 1;
        // Seek 0 means font size 10.
        fontSizeSeek.setProgress(app.settings.style.fontSize - 10);
        // Line spacing is shown in tenths above 1.0: 1.5 gives 5.
        lineSpacingSeek.setProgress((int) ((app.settings.style.lineSpacing - 1.0f) * 10.0f));
        // Marks the current theme's swatch without applying anything.
        applyThemeSelection(app.settings.style.theme, false);
        settingsOverlay.setVisibility(View.VISIBLE);
        fontPanel.startAnimation(settingsSlideIn);
        fontPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all swatches, then marks the chosen one. The theme is applied only when apply is set
     * and the theme changed.
     */
    final void applyThemeSelection(int theme, boolean apply) {
        themeSwatch0.setBackgroundResource(R.drawable.rgb_w_icon);
        themeSwatch1.setBackgroundResource(R.drawable.rgb_y_icon);
        themeSwatch2.setBackgroundResource(R.drawable.rgb_g_icon);
        themeSwatch3.setBackgroundResource(R.drawable.rgb_b_icon);
        themeSwatch4.setBackgroundResource(R.drawable.rgb_h_icon);
        themeSwatch5.setBackgroundResource(R.drawable.rgb_e_icon);
        if (theme == 0) {
            themeSwatch0.setBackgroundResource(R.drawable.rgb_w_icon_ed);
        }
        if (theme == 1) {
            themeSwatch1.setBackgroundResource(R.drawable.rgb_y_icon_ed);
        }
        if (theme == 2) {
            themeSwatch2.setBackgroundResource(R.drawable.rgb_g_icon_ed);
        }
        if (theme == 3) {
            themeSwatch3.setBackgroundResource(R.drawable.rgb_b_icon_ed);
        }
        if (theme == 4) {
            themeSwatch4.setBackgroundResource(R.drawable.rgb_h_icon_ed);
        }
        if (theme == 5) {
            themeSwatch5.setBackgroundResource(R.drawable.rgb_e_icon_ed);
        }
        // A tap on the current theme only redraws the swatches.
        if (apply && theme != app.settings.style.theme) {
            app.settings.style.setTheme(theme);
            applyThemeToPages();
        }
    }

    public void markSettingsChanged() {
        // onUncovered turns this into a specific action or clears it.
        pendingAction = 1;
    }

    /**
     * An open panel closes first. Scroll mode saves progress before its views are removed.
     */
    public void handleBack() {
        if (panelState != 0) {
            hideSettingsPanel();
        } else {
            if (viewMode == 2) {
                app.settings.favorites.updateProgress(bookId, chapterId, getProgressRatio(), true);
                // Scroll content is removed before leaving the page.
                contentLayout.removeAllViews();
            }
            app.goBack();
        }
    }

    final void applyNightMode() {
        // No work when the colours already match the night setting.
        if (nightApplied == app.settings.style.nightMode) {
            return;
        }
        nightApplied = app.settings.style.nightMode;
        fontSizeLabel.setTextColor(getTextColor());
        if (!app.settings.style.nightMode) {
            // Day colours come from resources. Night colours come from nightColors, with index 3
            // for panels and 2 for small texts.
            int color = ContextCompat.getColor(app.activity, R.color.background);
            root.setBackgroundColor(color);
            settingsPanel.setBackgroundColor(color);
            lowerPanel.setBackgroundColor(color);
            fontPanel.setBackgroundColor(color);
            int textColor = ContextCompat.getColor(app.activity, R.color.textcolor_reader_smalltitle);
            chapterTitleView.setTextColor(textColor);
            batteryText.setTextColor(textColor);
            clockText.setTextColor(textColor);
            batteryBar.setBackgroundColor(textColor);
            batteryIcon.setColorFilter(null);
            topTitleLabel.setTextColor(textColor);
            pageCountLabel.setTextColor(textColor);
            percentLabel.setTextColor(textColor);
            // Menu backgrounds change only in scroll mode, because pager menus have none.
            if (viewMode == 2) {
                menuTop.setBackgroundResource(R.drawable.menu);
                menuBottom.setBackgroundResource(R.drawable.menu);
            }
            cacheHintButtons[0].setBackgroundResource(R.drawable.downloadbox);
            cacheHintButtons[1].setBackgroundResource(R.drawable.downloadbox);
            cacheHintButtons[2].setBackgroundResource(R.drawable.downloadbox);
            nextChapterButton.setBackgroundResource(R.drawable.downloadbox);
        } else {
            int color = app.settings.style.nightColors[3];
            root.setBackgroundColor(color);
            settingsPanel.setBackgroundColor(color);
            lowerPanel.setBackgroundColor(color);
            fontPanel.setBackgroundColor(color);
            int textColor = app.settings.style.nightColors[2];
            chapterTitleView.setTextColor(textColor);
            batteryText.setTextColor(textColor);
            clockText.setTextColor(textColor);
            batteryBar.setBackgroundColor(textColor);
            batteryIcon.setColorFilter(-1523371213);
            topTitleLabel.setTextColor(textColor);
            pageCountLabel.setTextColor(textColor);
            percentLabel.setTextColor(textColor);
            if (viewMode == 2) {
                menuTop.setBackgroundResource(R.drawable.nt_menu);
                menuBottom.setBackgroundResource(R.drawable.nt_menu);
            }
            cacheHintButtons[0].setBackgroundResource(R.drawable.bu_night);
            cacheHintButtons[1].setBackgroundResource(R.drawable.bu_night);
            cacheHintButtons[2].setBackgroundResource(R.drawable.bu_night);
            nextChapterButton.setBackgroundResource(R.drawable.bu_night);
        }
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    /**
     * Runs the task deferred while the page was not visible.
     */
    @Override
    public void trackPageStart() {
        // The battery receiver is registered while the page is in front. onHidden and trackPageEnd
        // unregister it.
        app.registerBatteryReceiver();
        updateBattery();
        if (pendingTask == -1)
            restartLoadingAnim();
        else if (pendingTask == 1)
            startLayoutTask();
        else if (pendingTask == 2)
            startSimpleLayout();

        if (app.settings.style.keepScreenOn)
            app.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The base start runs after the deferred task.
        super.trackPageStart();
    }

    @Override
    public void onUncovered() {
        // On notched P devices, portrait draws into the cutout and pads for the status bar.
        // Landscape keeps the default cutout mode. layoutApplied is cleared so the padding really
        // reapplies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasNotch(app.activity)) {
            WindowManager.LayoutParams layoutParams = app.activity.getWindow().getAttributes();
            if (app.settings.style.landscape) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            } else {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            app.activity.getWindow().setAttributes(layoutParams);
            layoutApplied = false;
            if (!app.settings.style.landscape)
                applyStatusBarPadding();
        } else if (app.statusBarOverlap && !app.settings.style.landscape) {
            layoutApplied = false;
            if (app.settings.style.deepMode)
                applyNoStatusBarPadding();
            else
                applyStatusBarPadding();
        }
        // The status bar is shown unless deepMode is on, in which case it is hidden below.
        if (!app.settings.style.deepMode)
            showStatusBar();
        // deepMode cannot be honoured in multi-window on N or later, so it is switched off with a
        // toast.
        if (app.settings.style.deepMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (app.activity.isInMultiWindowMode()) {
                    app.settings.style.deepMode = false;
                    Toast.makeText(app.activity, app.activity.getString(R.string.reader_zoomfaileddueto3mode), Toast.LENGTH_SHORT).show();
                } else
                    hideStatusBarFull();
            } else
                hideStatusBarFull();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && AppUtils.hasNotch(app.activity) && !app.settings.style.deepMode) {
            // Outside deepMode the spacer takes the status bar height.
            bottomBarParams.height = app.getStatusBarHeight();
            bottomBarView.setLayoutParams(bottomBarParams);
            bottomBarView.setVisibility(View.VISIBLE);
        } else if (app.statusBarOverlap && !app.settings.style.deepMode) {
            bottomBarParams.height = app.getStatusBarHeight();
            bottomBarView.setLayoutParams(bottomBarParams);
            bottomBarView.setVisibility(View.VISIBLE);
        }
        // A pending jump shows the loading screen now, and fireCallback does the load.
        if (pendingJumpVolume != 0)
            showLoading();
        if (pendingAction > 0) {
            // An orientation change wins over every other change. Action 5 makes fireCallback
            // recompute geometry before relaying out.
            if (lastLandscape != app.settings.style.landscape) {
                isLayoutPending = false;
                isBlocked = false;
                pendingAction = 5;
                showLoading();
                if (app.settings.style.landscape
                        && app.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // The posted check releases the layout that fireCallback holds back.
                lockOrientation();
                return;
            }
            // All the remaining paths also apply the orientation lock.
            lockOrientation();
            // A reader mode change reloads and resets the pager (action 4).
            if (viewMode != app.settings.state.mode) {
                pendingAction = 4;
                showLoading();
                return;
            }
            // lastFontSize holds the theme, lastNightFlag holds typeset and lastNightMode holds
            // deepMode, all from the last applyReaderMode. Margin, typeset or deepMode changes
            // need a full relayout.
            if (lastPaddingBottom != app.settings.style.verticalMargin || lastPaddingRight != app.settings.style.horizontalMargin
                    || lastNightFlag != app.settings.style.typeset || lastNightMode != app.settings.style.deepMode) {
                pendingAction = 3;
                // A deepMode change swaps the status bar padding before reloading. On notched P
                // devices only the loading screen is shown here.
                if (lastNightMode != app.settings.style.deepMode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasNotch(app.activity)) {
                        showLoading();
                        return;
                    }
                    if (app.statusBarOverlap && !app.settings.style.landscape) {
                        layoutApplied = false;
                        if (app.settings.style.deepMode)
                            applyNoStatusBarPadding();
                        else
                            applyStatusBarPadding();
                    }
                }
                showLoading();
                return;
            }
            // Theme and night changes are applied to existing pages without a relayout.
            if (lastFontSize != app.settings.style.theme) {
                pendingAction = 0;
                applyThemeToPages();
            }
            if (nightApplied != app.settings.style.nightMode) {
                pendingAction = 0;
                applyThemeToPages();
                applyNightMode();
            }
            // Touch zones are shown unless in scroll mode with tap paging off.
            if (app.settings.style.showTouchZones) {
                pendingAction = 0;
                if (app.settings.state.mode != 2 || app.settings.style.tapPaging)
                    showTimedOverlay();
            }
        } else
            lockOrientation();
    }

    @Override
    public void fireCallback() {
        // Same battery and screen setup as trackPageStart.
        app.registerBatteryReceiver();
        updateBattery();
        if (app.settings.style.keepScreenOn)
            app.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A pending jump reloads the book at the stored chapter, then the pending values are
        // cleared.
        if (pendingJumpVolume != 0) {
            clearPages();
            showPagerMode();
            loadBook(bookId, bookTitle,
                    chapterList, volumeChapters,
                    pendingJumpVolume, pendingJumpChapter);
            // Cleared so the jump runs only once.
            pendingJumpVolume = 0;
            pendingJumpChapter = 0;
        }
        // Action 5 recomputes zones and zoom before the relayout, because rotation changed the
        // root size.
        if (pendingAction == 5) {
            // Each action clears pendingAction before the next check, so only one of the three
            // runs.
            pendingAction = 0;
            recomputeLayout();
            reloadLayout(true);
        }
        if (pendingAction == 4) {
            pendingAction = 0;
            reloadLayout(true);
        }
        if (pendingAction == 3) {
            pendingAction = 0;
            reloadLayout(false);
        }
        // onHidden cleared the pooled bitmaps. Each slot that has a url is handed back to
        // imageLoader.
        for (int ri = 0; ri < 3; ri++) {
            if (cacheImages[ri].getTag(R.id.id_image_url) != null)
                imageLoader.displayImage(cacheImages[ri].getTag(R.id.id_image_url).toString(), cacheImages[ri], imageOptions);
        }
    }

    /**
     * Same cutout and status bar handling as onUncovered, then the orientation lock.
     */
    @Override
    public void onPushing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasNotch(app.activity)) {
            WindowManager.LayoutParams layoutParams = app.activity.getWindow().getAttributes();
            if (app.settings.style.landscape) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            } else {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            app.activity.getWindow().setAttributes(layoutParams);
            layoutApplied = false;
            if (!app.settings.style.landscape)
                applyStatusBarPadding();
        } else if (app.statusBarOverlap && !app.settings.style.landscape) {
            layoutApplied = false;
            if (app.settings.style.deepMode)
                applyNoStatusBarPadding();
            else
                applyStatusBarPadding();
        }
        if (app.settings.style.deepMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (app.activity.isInMultiWindowMode()) {
                    app.settings.style.deepMode = false;
                    Toast.makeText(app.activity, app.activity.getString(R.string.reader_zoomfaileddueto3mode), Toast.LENGTH_SHORT).show();
                } else
                    hideStatusBarFull();
            } else
                hideStatusBarFull();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasNotch(app.activity)) {
                // On notched P devices outside deepMode, the spacer shows and the orientation lock
                // runs early.
                bottomBarView.setVisibility(View.VISIBLE);
                lockOrientation();
                return;
            }
            if (app.statusBarOverlap && !app.settings.style.deepMode)
                bottomBarView.setVisibility(View.VISIBLE);
        }
        lockOrientation();
    }

    /**
     * Moves the top controls, top menu, bottom bar, touch zones and loading screen below the
     * status bar. Runs once until layoutApplied is cleared.
     */
    final void applyStatusBarPadding() {
        if (layoutApplied)
            return;
        RelativeLayout.LayoutParams topControlsLayoutParams = (RelativeLayout.LayoutParams) topControls.getLayoutParams();
        // The top controls start below the status bar.
        topControlsLayoutParams.setMargins(0, app.getStatusBarHeight(), 0, 0);
        topControls.setLayoutParams(topControlsLayoutParams);
        RelativeLayout.LayoutParams menuTopLayoutParams = (RelativeLayout.LayoutParams) menuTop.getLayoutParams();
        // 5 × paddingMedium + paddingTiny is 55 dp, matching the 55 dp menu slide, plus the status
        // bar height.
        menuTopLayoutParams.height = paddingMedium * 5 + paddingTiny + app.getStatusBarHeight();
        menuTop.setPadding(paddingTiny, app.getStatusBarHeight(), paddingTiny, 0);
        menuTop.setLayoutParams(menuTopLayoutParams);
        RelativeLayout.LayoutParams bottomBarLayoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        // The scroll progress bar keeps 20 dp at each end, plus the bar height at the top.
        bottomBarLayoutParams.setMargins(0, app.getStatusBarHeight() + paddingLarge, 0, paddingLarge);
        bottomBar.setLayoutParams(bottomBarLayoutParams);
        RelativeLayout.LayoutParams overlayLayoutParams = (RelativeLayout.LayoutParams) overlayContainer.getLayoutParams();
        overlayLayoutParams.setMargins(0, app.getStatusBarHeight(), 0, 0);
        overlayContainer.setLayoutParams(overlayLayoutParams);
        // The loading screen's content starts below the bar.
        loadingLayout.setPadding(0, app.getStatusBarHeight(), 0, 0);

        // The menu animations are rebuilt to also travel the status bar height.
        menuTopShow = new TranslateAnimation(0, 0, -(app.displayMetrics.density * 55.0f) - app.getStatusBarHeight(), 0);
        menuTopShow.setDuration(200);
        menuTopHide = new TranslateAnimation(0, 0, 0, -(app.displayMetrics.density * 55.0f) - app.getStatusBarHeight());
        menuTopHide.setAnimationListener(menuHideListener);
        menuTopHide.setDuration(200);
        // With a translucent bar, the spacer takes the bar's height.
        if (app.statusBarOverlap) {
            bottomBarParams.height = app.getStatusBarHeight();
            bottomBarView.setLayoutParams(bottomBarParams);
        }
        layoutApplied = true;
    }

    /**
     * Counterpart of applyStatusBarPadding that puts the top elements back at the edge. It also
     * sets layoutApplied, so switching between the two needs the flag cleared first.
     */
    final void applyNoStatusBarPadding() {
        if (layoutApplied)
            return;
        RelativeLayout.LayoutParams topControlsLayoutParams = (RelativeLayout.LayoutParams) topControls.getLayoutParams();
        topControlsLayoutParams.setMargins(0, 0, 0, 0);
        topControls.setLayoutParams(topControlsLayoutParams);
        RelativeLayout.LayoutParams menuTopLayoutParams = (RelativeLayout.LayoutParams) menuTop.getLayoutParams();
        // 55 dp tall, without the status bar.
        menuTopLayoutParams.height = paddingMedium * 5 + paddingTiny;
        menuTop.setPadding(paddingTiny, 0, paddingTiny, 0);
        menuTop.setLayoutParams(menuTopLayoutParams);
        RelativeLayout.LayoutParams bottomBarLayoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomBarLayoutParams.setMargins(0, paddingLarge, 0, paddingLarge);
        bottomBar.setLayoutParams(bottomBarLayoutParams);
        RelativeLayout.LayoutParams overlayLayoutParams = (RelativeLayout.LayoutParams) overlayContainer.getLayoutParams();
        overlayLayoutParams.setMargins(0, 0, 0, 0);
        overlayContainer.setLayoutParams(overlayLayoutParams);
        // The loading screen keeps the status bar padding in this variant too.
        loadingLayout.setPadding(0, app.getStatusBarHeight(), 0, 0);

        menuTopShow = new TranslateAnimation(0, 0, -(app.displayMetrics.density * 55.0f), 0);
        menuTopShow.setDuration(200);
        menuTopHide = new TranslateAnimation(0, 0, 0, -(app.displayMetrics.density * 55.0f));
        menuTopHide.setAnimationListener(menuHideListener);
        menuTopHide.setDuration(200);
        if (app.statusBarOverlap) {
            bottomBarParams.height = app.getStatusBarHeight();
            bottomBarView.setLayoutParams(bottomBarParams);
        }
        layoutApplied = true;
    }

    /**
     * Hides the status bar with FLAG_FULLSCREEN and hides the bottomBarView spacer.
     */
    private void hideStatusBarFull() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AppUtils.hasNotch(app.activity)) {
            // On notched P devices the spacer is always hidden.
            bottomBarView.setVisibility(View.GONE);
            app.activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        // On other devices it is hidden only with a translucent bar in deepMode.
        if (app.statusBarOverlap && app.settings.style.deepMode)
            bottomBarView.setVisibility(View.GONE);
        app.activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showStatusBar() {
        app.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Landscape is forced off in multi-window on N or later, with a toast. The layout check is
     * posted to run after the current pass.
     */
    private void lockOrientation() {
        if (app.settings.style.landscape) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (app.activity.isInMultiWindowMode()) {
                    app.settings.style.landscape = false;
                    Toast.makeText(app.activity, app.activity.getString(R.string.reader_zoomfaileddueto2mode), Toast.LENGTH_SHORT).show();
                } else if (app.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (app.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // OrientationCheckRunnable runs after the current layout pass, whether or not landscape is
        // set.
        root.post(new OrientationCheckRunnable(this));
    }

    @Override
    public void onPopping() {
        // lastNightMode holds the deepMode value from applyReaderMode, so the status bar is
        // restored only if it was hidden.
        if (lastNightMode)
            showStatusBar();
        // Leaving the reader turns a landscape request back to portrait.
        if (app.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Clears keep-screen-on. Pager mode also flushes saved progress.
     */
    @Override
    public void onShown() {
        app.unregisterBatteryReceiver();
        app.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (viewMode == 1)
            app.settings.favorites.startSync(false);
    }

    /**
     * Releases the pooled bitmaps. fireCallback sets them up again.
     */
    @Override
    public void onHidden() {
        app.unregisterBatteryReceiver();
        for (int ri = 0; ri < 3; ri++) {
            cacheImages[ri].setImageBitmap(null);
        }
    }

    @Override
    public void trackPageEnd() {
        app.unregisterBatteryReceiver();
        // In multi-window, lockOrientation and onUncovered may have forced landscape and deepMode
        // off in memory. Both are read back from prefs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && app.activity.isInMultiWindowMode()) {
            app.settings.style.landscape = app.activity.getSharedPreferences(AppPreferences.FILE, 0).getBoolean("setting_readerLand", app.settings.style.landscape);
            app.settings.style.deepMode = app.activity.getSharedPreferences(AppPreferences.FILE, 0).getBoolean("setting_readerDeep", app.settings.style.deepMode);
        }
        // onHidden unregisters again and clears the pooled bitmaps.
        onHidden();
        // Stops the repeating clock updates.
        root.removeCallbacks(clockRunnable);
        super.trackPageEnd();
    }

    @Override
    public ViewGroup getContentGroup() {
        // With a translucent status bar and deepMode off at the last applyReaderMode, content
        // lives in root's second child. Overlays such as loadingGif are added there.
        if (app.statusBarOverlap && !lastNightMode) {
            return (ViewGroup) ((ViewGroup) root).getChildAt(1);
        }
        return (ViewGroup) root;
    }

    @Override
    public void onCovered() {
    }
}

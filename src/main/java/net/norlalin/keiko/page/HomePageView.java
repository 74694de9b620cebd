/*
 * Builds the home screen from a server reply that lists sections, each with a type, a version and
 * its data, and keeps those views in step with later replies. A reply passed to onRawResponse goes
 * through render, which checks the reply code and hands the section array to renderSections.
 * renderSections either rebuilds every section when the sequence of types changes, or rebinds only
 * the sections whose version changed. Each section type has its own create, bind, pause, resume
 * and recycle methods, chosen by the type string stored on the section view; seven of the ten
 * types draw their covers through a HorizontalImageGrid fed with DisplayOptions descriptors. The
 * ranking section fetches its books with a second request whose reply comes back through
 * bindTopBooks. Sizes are computed from screen width and density in the create methods, so a
 * create must run before the matching bind reads those fields.
 */
package net.norlalin.keiko.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.sync.IndexWriteThread;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.ChildHighlightTouchListener;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.HorizontalScrollListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.HorizontalImageGrid;
import net.norlalin.keiko.lib.MaxLinesLayoutListener;
import net.norlalin.keiko.lib.MaxWidthLayoutListener;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.PressClickListener;
import net.norlalin.keiko.lib.PressDimListener;
import net.norlalin.keiko.lib.kFlowLayout;
import net.norlalin.keiko.lib.kHorizontalScrollView;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.lib.kViewPager;
import net.norlalin.keiko.display.ReplacementDictionary;

import org.json.JSONArray;
import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Sections that may appear several times (special collections and book sections) keep parallel
 * lists indexed by the number stored under SWITCH_PAGE_KEY. Every other section keeps its views,
 * grid and sizes in single fields, and those fields are replaced each time that section is
 * created.
 */
public class HomePageView {
    /**
     * Request name sent by refresh and reload; its reply is expected to carry data.index, the
     * array of section entries.
     */
    private static final String HOME_API_PATH = "home";
    private static final String TOP_BOOKS_API_PATH = "topBooks";

    /**
     * Ranking period sent with the top-books request until something changes topTimeRange;
     * createTopSection resets the period to this value.
     */
    private static final String DEFAULT_TOP_TIME_RANGE = "month";

    /**
     * Delay in milliseconds before the first load is posted from the constructor.
     */
    private static final int RENDER_DELAY_MS = 200;

    // view tag keys
    private static final int COVER_ATTR_TAG = 2131034381;
    /**
     * Holds a section's position in the special or book lists, stored as a string and parsed back
     * as processId. On reward avatar containers the same key holds the user id as an Integer
     * instead.
     */
    private static final int SWITCH_PAGE_KEY = 2131034395;
    private static final int ITEM_INFO_TAG = 2131034387;
    private static final int SAVE_ID_TAG = 2131034379;
    private static final int VERSION_TAG = 2131034387;
    private static final int TITLE_TAG = 2131034393;
    /**
     * Every section view built here stores its type string under this key. pauseSection,
     * resumeSection, recycleSection and updateSection all switch on it, so a child of
     * contentLayout without it would make those methods fail.
     */
    private static final int SECTION_TYPE_TAG = 2131034394;

    /**
     * Height over width for book covers, so a 300 px wide cover is 450 px tall.
     */
    private static final float COVER_ASPECT_RATIO = 1.5f;
    /**
     * Height over width for roll images; with a content width of 990 px the cover height is 440
     * px.
     */
    private static final float ROLL_ASPECT_RATIO = 0.44444445f;
    /**
     * Multiplied by screen width to give the collection section height, for example 1080 px wide
     * gives 729 px.
     */
    private static final float CHARGE_COVER_ASPECT = 0.675f;

    /**
     * Passed as the line-spacing multiplier for two-line title text, not as a gap in pixels.
     */
    private static final float HORIZONTAL_ROW_GAP_FACTOR = 1.2f;

    /**
     * Goes to HorizontalImageGrid in the slot that takes 2 for two-row sections and 1 for book
     * sections; SCROLL_STEP_TOP gives the top section 3.
     */
    private static final int SCROLL_STEP_UNIT = 1;
    private static final int SCROLL_STEP_TOP = 3;

    /**
     * Section type strings. Each is compared with an entry's "type" field in onResponse and stored
     * under SECTION_TYPE_TAG, so the server value and these constants must match exactly.
     */
    private static final String AD_TYPE_ROLL = "roll";
    private static final String AD_TYPE_SPECIAL = "specialCollection";
    private static final String AD_TYPE_BOOKS = "books";
    private static final String AD_TYPE_COLLECTION = "collection";
    private static final String AD_TYPE_IMAGE_LIST = "imageList";
    private static final String AD_TYPE_BOOK_CATEGORY = "bookCategory";
    private static final String AD_TYPE_BOOK_TOP = "bookTop";
    private static final String AD_TYPE_NEW_VOLS = "newVols";
    private static final String AD_TYPE_LAST_REWARD = "lastReward";
    private static final String AD_TYPE_AD = "ad";
    /**
     * Assigned only to views made by createUnknownSection; pauseSection, resumeSection,
     * recycleSection and updateSection reach their default branch for it and do nothing.
     */
    private static final String AD_TYPE_UNKNOWN = "unknown";

    /**
     * JSON keys read from section entries and written into the top-books request; several
     * constants share the same text, such as "name".
     */
    private static final String PARAM_TEXT_TYPE = "type";
    private static final String PARAM_TEXT_VALUE_NAME = "name";
    private static final String PARAM_TEXT_VALUE_DATA = "data";
    private static final String PARAM_TEXT_VALUE_PARAM = "parameters";
    /**
     * Key of the server version string; bind methods copy it into VERSION_TAG, and renderSections
     * compares it with that tag to decide whether to rebind.
     */
    private static final String PARAM_TEXT_VALUE_VERSION = "v";
    private static final String PARAM_TEXT_VALUE_BOOK_UNIT = "unit";
    private static final String PARAM_TEXT_VALUE_BOOK_TIME = "time";
    private static final String PARAM_TEXT_VALUE_BOOK_FIELDS = "fields";
    private static final String PARAM_TEXT_VALUE_BOOK_PAGESIZE = "pageSize";
    private static final String PARAM_TEXT_VALUE_LIST_ITEM_ID = "id";
    private static final String PARAM_TEXT_VALUE_LIST_ITEM_NAME = "name";
    private static final String PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG = "cover";
    private static final String PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME = "author";
    private static final String PARAM_TEXT_VALUE_LIST_ITEM_WORD_COUNT = "words";
    private static final String PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT = "fav";
    private static final String PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID = "cat";
    /**
     * Ranking unit keys, sent in this order by loadTopBooks and used as column tags in
     * bindTopSection, so response arrays are looked up by the same strings.
     */
    private static final String PARAM_TEXT_VALUE_BOOK_UNIT_ZT = "zt";
    private static final String PARAM_TEXT_VALUE_BOOK_UNIT_JZ = "jz";
    private static final String PARAM_TEXT_VALUE_BOOK_UNIT_TICKET = "ticket";
    private static final String PARAM_TEXT_VALUE_BOOK_UNIT_COIN = "coin";
    private static final String PARAM_TEXT_VALUE_BOOK_UNIT_INK = "ink";
    private static final String PARAM_TEXT_VALUE_BOOK_UNIT_SUPP = "supp";

    /**
     * Size suffixes appended to image URLs: min700 for wide images, min250 for book covers and
     * min80 for avatars.
     */
    private static final String URL_SUFFIX_MIN250 = "&size=min250";
    private static final String URL_SUFFIX_MIN700 = "&size=min700";
    private static final String URL_SUFFIX_MIN80 = "&size=min80";

    /**
     * Last raw reply and its tag, stored by onRawResponse before rendering.
     */
    private JSONObject stashedCallback;
    private String stashedTag;
    /**
     * Roll content width and cover height, computed in createRollSection and read by bindRoll for
     * each page image.
     */
    private int contentWidth;
    private int coverHeight;
    /**
     * Created on the first special-collection section and never reset by clearSections, so indexes
     * keep growing across rebuilds and each new section takes the current size as its index.
     */
    private ArrayList specialViews;
    private int specialItemWidth;
    private int specialItemHeight;
    /**
     * Parallel to specialItemLists: entry n is the grid that draws the descriptor list at entry n.
     */
    private ArrayList specialScrollers;
    private ArrayList specialItemLists;
    private ArrayList bookViews;
    private int bookItemWidth;
    private int bookItemHeight;
    /**
     * Width of one book item with its text, also the grid step; 1080 px screen at density 3 gives
     * 972.
     */
    private int bookContentWidth;
    private ArrayList bookScrollers;
    private ArrayList bookItemLists;
    private int collectionItemWidth;
    private int collectionItemHeight;
    ImageView collectionBanner;
    ImageView collectionBannerImage;
    /**
     * Left padding of the collection item row and scroll offset handed to its grid, so the first
     * cover starts near the right edge of the screen.
     */
    int collectionOffset;
    private HorizontalImageGrid collectionScroller;
    private ArrayList collectionItems;
    View collectionDivider;
    private int imageListWidth;
    private int imageListHeight;
    private HorizontalImageGrid imageListScroller;
    private ArrayList imageListItems;
    private int categoryItemWidth;
    private int categoryItemHeight;
    private HorizontalImageGrid categoryScroller;
    private ArrayList categoryItems;
    private int topItemWidth;
    private int topItemHeight;
    /**
     * Height of a ranking column: three cover rows, three gaps and the extra top gap.
     */
    private int topRowHeight;
    private int topContentWidth;
    LinearLayout topContainer;
    private kHorizontalScrollView topScrollView;
    HorizontalImageGrid topScroller;
    private ArrayList topItems;
    LinearLayout topTitleBar;
    private int rewardItemWidth;
    private int rewardItemHeight;
    /**
     * Fixed width handed to each reward card's MaxWidthLayoutListener together with screen width.
     */
    private int rewardStripWidth;
    private LinearLayout rewardCardA;
    private LinearLayout rewardCardB;
    private LinearLayout rewardCardC;
    private int newVolsItemWidth;
    private int newVolsItemHeight;
    private HorizontalImageGrid newVolsScroller;
    private ArrayList newVolsItems;
    private int adContentWidth;
    private int adHeight;
    /**
     * Default height over width for the ad image; bindAd resizes the container only when the real
     * ratio differs from it.
     */
    private float adAspect;
    /**
     * Thread started for each successful reply with the reply tag; the previous one is cancelled
     * first.
     */
    IndexWriteThread loadThread;

    View overlayView = null;
    private kScrollView scrollView = null;
    int overlayPaddingTop = 0;
    int overlayOffset = 0;
    private ViewGroup.LayoutParams overlayLayoutParams = null;
    JsonResponseHandler homeCallback = new IndexResponseHandler(this);
    /**
     * Types of the last rendered sections joined with "..."; starts empty so the first non-empty
     * reply always differs.
     */
    private String lastTypesKey = "";
    /**
     * One inflated page per roll entry; rebuilt by bindRoll, and its length drives the indicator
     * and image windowing in updateRollIndicator.
     */
    RelativeLayout[] rollPages = null;
    kViewPager rollPager = null;
    private LinearLayout rollIndicators = null;
    private EventSink rollPageListener = new EventSinkListener(this);
    Runnable pageRunnable = new RollPageAdvancer(this);
    private PagerAdapter rollAdapter = new RollPagerAdapter(this);
    private View.OnClickListener rollClickListener = new LinkClickListener(this);
    private View.OnClickListener specialClickListener = new DialogClickListener(this);
    private HorizontalScrollListener collectionCallback = new ScrollProgressListener(this);
    private View.OnClickListener collectionClickListener = new SettingsClickListener(this);
    private ImageLoadingListener collectionImageListener = new CollectionBannerListener(this);
    private View.OnClickListener imageListClickListener = new SearchClickListener(this);
    private View.OnClickListener categoryClickListener = new ShelfActionListener(this);
    /**
     * Ranking period sent by loadTopBooks; package-visible and reset to the default by
     * createTopSection.
     */
    String topTimeRange = DEFAULT_TOP_TIME_RANGE;
    private Callback topScrollListener = new BookIdCallback(this);
    private Callback topScrollEndListener = new LongClickCallback(this);
    private View.OnClickListener topTabClickListener = new ShelfClickListener(this);
    private View.OnClickListener topActionClickListener = new TopTimeRangeClickListener(this);
    /**
     * Title resources, aligned by index with topTabKeys; bindTopSection reads both arrays for
     * indexes 0 to 5, so they must keep the same length and order.
     */
    private int[] topTabTitleResId = {R.string.book_top_zt, R.string.book_top_jz, R.string.book_top_ticket, R.string.book_top_coin, R.string.book_top_ink, R.string.book_top_supp};
    private String[] topTabKeys = {
            PARAM_TEXT_VALUE_BOOK_UNIT_ZT,
            PARAM_TEXT_VALUE_BOOK_UNIT_JZ,
            PARAM_TEXT_VALUE_BOOK_UNIT_TICKET,
            PARAM_TEXT_VALUE_BOOK_UNIT_COIN,
            PARAM_TEXT_VALUE_BOOK_UNIT_INK,
            PARAM_TEXT_VALUE_BOOK_UNIT_SUPP
    };
    /**
     * Cleared to an empty string by recycleTop.
     */
    String topBookCursor = "";
    private JsonResponseHandler topCallback = new TopBooksResponseHandler(this);
    private View.OnClickListener rewardClickListener = new ShowLastRewardClickListener(this);
    /**
     * Pattern with at most one decimal digit, used by formatCount for values of ten thousand and
     * above.
     */
    private DecimalFormat countFormat = new DecimalFormat("#.#");
    private View.OnClickListener adClickListener = new AdClickListener(this);
    private View.OnClickListener bookClickListener = new BookClickListener(this);
    private View.OnLongClickListener bookLongClickListener = new BookItemLongClickListener(this);
    private View.OnClickListener topBookClickListener = new BookVolumeClickListener(this);
    private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
    private View.OnClickListener imageLinkClickListener = new OpenLinkClickListener(this);
    private PressClickListener touchListener = new PressClickListener();
    private ChildHighlightTouchListener bookTouchListener = new ChildHighlightTouchListener(0);
    private ChildHighlightTouchListener rewardTouchListener = new ChildHighlightTouchListener(1);

    public View rootView;
    public AppController app;
    final Vibrator vibrator;
    ApiClient homeRequest;
    private ApiClient topRequest;
    protected ImageLoader imageLoader;
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions smallCornerOptions;
    private DisplayImageOptions largeCornerOptions;
    private DisplayImageOptions rollOptions;
    private DisplayImageOptions rollLargeOptions;
    SwipeRefreshLayout refreshLayout;
    private LinearLayout contentLayout;
    int sectionSmallSideMargin;
    private int verticalItemMinPadding;
    private int verticalRowGap;
    private int horizontalRowGap;
    int topExtraHeightGap;
    int itemTopPadding;
    private int textMarginSmall;
    private int textValueMarginTop;
    private int horizontalColumnGap;
    private int tinyTextPadding;
    private int cornerRoundRadius;
    private int rewardTextMarginEnd;

    // used by the response handlers of this page
    static void renderSectionsFor(HomePageView page, JSONArray data) {
        // Lets handler classes given this page reach the private renderSections and bindTopBooks.
        page.renderSections(data);
    }

    static void bindTopBooksFor(HomePageView page, JSONObject data) {
        page.bindTopBooks(data);
    }

    /**
     * Wires the page to its inflated root view: it registers itself on the app's main page, builds
     * the request clients and image options, finds the fixed child views, computes all
     * density-based sizes and schedules the first load.
     */
    public HomePageView(View view) {
        rootView = view;
        // get application instance
        app = AppController.getInstance();
        // Registers this instance with the app's main page object.
        app.mainPage.homePageView = this;

        vibrator = (Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE);

        // initialize request client
        homeRequest = new ApiClient();
        // Separate client for ranking requests, so a ranking reload does not share a client with
        // the home request.
        topRequest = new ApiClient();
        imageLoader = ImageLoader.getInstance();

        // initialize options of image loader
        defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
        // Rounded variants: 4 dp and 20 dp corner radius, which is 12 px and 60 px at density 3.
        smallCornerOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (app.displayMetrics.density * 4.0F))).build();
        largeCornerOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (app.displayMetrics.density * 20.0F))).build();
        // When animations are disabled the roll options reuse the plain rounded options; otherwise
        // they use CoverFadeListener with 200 and the same radii, so every grid and cover load
        // below follows this setting.
        if (app.settings.prefs.disableAnimation) {
            rollOptions = smallCornerOptions;
            rollLargeOptions = largeCornerOptions;
        } else {
            rollOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 4.0F))).build();
            rollLargeOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 20.0F))).build();
        }

        // Both handlers get the activity as context and are switched to raw mode here, before
        // refresh, reload or loadTopBooks can send a request.
        homeCallback.setContext(app.activity);
        homeCallback.enableRawMode();
        topCallback.setContext(app.activity);
        topCallback.enableRawMode();

        // Pull-to-refresh container tinted with the primary color.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(2131034447);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));
        // first load after a short delay
        refreshLayout.postDelayed(new InitialLoadRunnable(this), RENDER_DELAY_MS);

        // All section views are added to contentLayout in reply order; child i pairs with entry i
        // in renderSections.
        contentLayout = (LinearLayout) rootView.findViewById(2131034403);
        scrollView = (kScrollView) rootView.findViewById(2131034587);
        // Only when the status bar overlaps the content is the overlay sized to the status bar
        // height and started fully transparent, and only then is a scroll listener installed.
        // overlayView and overlayLayoutParams stay null otherwise.
        if (app.statusBarOverlap) {
            // At density 3 these are 165 px and 30 px; they are kept in package-visible fields.
            overlayOffset = (int) (app.displayMetrics.density * 55.0F);
            overlayPaddingTop = (int) (app.displayMetrics.density * 10.0F);
            overlayView = rootView.findViewById(2131034586);
            overlayLayoutParams = overlayView.getLayoutParams();
            overlayLayoutParams.height = app.getStatusBarHeight();
            overlayView.setLayoutParams(overlayLayoutParams);
            overlayView.setAlpha(0f);
            overlayView.setVisibility(View.VISIBLE);

            scrollView.setScrollListener(new OverlayScrollListener(this));
        }

        // Pixel sizes from density; at density 3 they give 45, 105, 63, 36, 132, 150, 21 and 9 px
        // in order. Every later layout example uses these values with a 1080 px screen.
        sectionSmallSideMargin = (int) (app.displayMetrics.density * 15.0F);
        verticalItemMinPadding = (int) (app.displayMetrics.density * 35.0F);
        verticalRowGap = (int) (app.displayMetrics.density * 21.0F);
        horizontalRowGap = (int) (app.displayMetrics.density * 12.0F);
        topExtraHeightGap = (int) (app.displayMetrics.density * 44.0F);
        itemTopPadding = (int) (app.displayMetrics.density * 50.0F);
        textMarginSmall = (int) (app.displayMetrics.density * 7.0F);
        textValueMarginTop = (int) (app.displayMetrics.density * 3.0F);

        // Column gap is 24 px, text padding 15 px, corner radius 12 px and the reward text margin
        // 174 px at density 3.
        horizontalColumnGap = (int) (app.displayMetrics.density * 8.0F);
        tinyTextPadding = (int) (app.displayMetrics.density * 5.0F);

        cornerRoundRadius = (int) (app.displayMetrics.density * 4.0F);

        rewardTextMarginEnd = (int) (app.displayMetrics.density * 58.0F);

        if (stashedCallback != null && stashedTag != null) {
            render(stashedCallback, stashedTag);
        }
    }

    /**
     * Scrolls back to the top and requests the home data, showing the refresh spinner while it
     * loads.
     */
    public void refresh() {
        scrollView.smoothScrollTo(0, 0);
        // The request is sent only when no refresh is showing, so repeated calls while a refresh
        // runs do not send duplicate requests.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
            homeRequest.requestByName(HOME_API_PATH, "{}", homeCallback);
        }
    }

    /**
     * Entry point for a home reply; stores it before rendering.
     */
    public void onRawResponse(JSONObject data, String rand) {
        // keep data so the page can be rendered again later
        stashedCallback = data;
        stashedTag = rand;

        render(stashedCallback, stashedTag);
    }

    /**
     * Checks the reply code and renders on success; code 0 is the only success value, and anything
     * else or any missing key shows the bad-data toast.
     */
    private void render(JSONObject object, String rand) {
        try {
            // getInt throws when "code" is missing, which lands in the outer catch and shows the
            // same toast.
            if (object.getInt("code") == 0) {
                try {
                    // On the first successful reply loadThread is still null; the empty catch
                    // absorbs the resulting exception so a new thread can be started.
                    loadThread.cancel();
                } catch (Exception e) {
                }
                // A fresh thread is started for each successful reply, carrying the reply tag.
                loadThread = new IndexWriteThread(rand);
                loadThread.start();
                // render page data
                renderSections(object.getJSONObject(PARAM_TEXT_VALUE_DATA).getJSONArray("index"));
            } else {
                // Non-zero code: nothing is rendered and the existing sections stay as they were.
                Toast.makeText(app.activity, app.activity.getResources().getString(R.string.kApiFail_Baddata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(app.activity, app.activity.getResources().getString(R.string.kApiFail_Baddata), Toast.LENGTH_SHORT).show();
        }
        // Runs after every render attempt, successful or not.
        app.checkUpdate();
    }

    /**
     * Reconciles contentLayout with the section array. If the sequence of types changed, all
     * sections are recycled and rebuilt; otherwise each existing view is rebound only when its
     * stored version differs from the entry's version.
     */
    private void renderSections(JSONArray data) {
        int count = data.length();
        String currentTypesKey = "";

        try {
            // check whether layout has changed
            for (int i = 0; i < count; ++i) {
                // Builds the layout key; entries of type roll and books give "roll...books...". An
                // empty array gives "", which clears everything when the last key was not empty.
                currentTypesKey += data.getJSONObject(i).getString(PARAM_TEXT_TYPE) + "...";
            }
            // Any change in count, order or type clears every section, so the loop below creates
            // them all again.
            if (!currentTypesKey.equals(lastTypesKey)) {
                // recycle all sections
                clearSections();
            }
            // add/update views and bind data
            for (int i = 0; i < count; ++i) {
                // Null when the layout was just cleared or has fewer children than entries; the
                // entry is then created and appended.
                View view = contentLayout.getChildAt(i);
                JSONObject params = data.getJSONObject(i);
                // onResponse returns null when creation threw; nothing is added, so later children
                // no longer line up with their entries.
                if (view == null) {
                    view = onResponse(params);
                    if (view != null) {
                        contentLayout.addView(view);
                    }
                } else {
                    // Versions are compared as strings; a just-created section carries type plus a
                    // timestamp until its bind succeeds, so a section whose bind failed is rebound
                    // on the next reply.
                    if (view.getTag(VERSION_TAG) != null) {
                        // getString throws when an entry has no "v", and the outer catch then
                        // stops the loop before lastTypesKey is updated.
                        if (!view.getTag(VERSION_TAG).toString().equals(params.getString(PARAM_TEXT_VALUE_VERSION))) {
                            // update this section
                            updateSection(view, params);
                        } else if (view.getId() == 2131034433) {
                            // unchanged section, only reload the top list
                            loadTopBooks();
                        }
                    }
                }
            }
            // save last keys for future use.
            lastTypesKey = currentTypesKey;
        } catch (Exception e) {
        }
    }

    /**
     * Creates the section view for one entry by its type string, returning null if creation
     * throws.
     */
    private View onResponse(JSONObject params) {
        View result = null;
        try {
            // choose appropriate creator views
            switch (params.getString(PARAM_TEXT_TYPE)) {
                case AD_TYPE_ROLL:
                    result = createRollSection(params);
                    break;
                case AD_TYPE_SPECIAL:
                    result = createSpecialCollection(params);
                    break;
                case AD_TYPE_BOOKS:
                    result = createBookSection(params);
                    break;
                case AD_TYPE_COLLECTION:
                    result = createCollectionSection(params);
                    break;
                case AD_TYPE_IMAGE_LIST:
                    result = createImageListSection(params);
                    break;
                case AD_TYPE_BOOK_CATEGORY:
                    result = createCategorySection(params);
                    break;
                case AD_TYPE_BOOK_TOP:
                    result = createTopSection(params);
                    break;
                case AD_TYPE_NEW_VOLS:
                    result = createNewVolsSection(params);
                    break;
                case AD_TYPE_LAST_REWARD:
                    result = createRewardSection(params);
                    break;
                case AD_TYPE_AD:
                    result = createAdSection(params);
                    break;
                // Unrecognised types become a text section showing "type: name".
                default:
                    result = createUnknownSection(params.getString(PARAM_TEXT_TYPE) + ": " + params.getString(PARAM_TEXT_VALUE_NAME));
                    break;
            }
        } catch (Exception e) {
            // Only exceptions escaping a create method reach here; most create methods catch their
            // own bind errors internally.
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Rebinds an existing section in place: each branch clears the old content first, then binds
     * the new entry into the same view.
     */
    private void updateSection(View view, JSONObject params) {
        // recycle previous data, then bind new data
        switch (view.getTag(SECTION_TYPE_TAG).toString()) {
            // The roll has no recycle method of its own; disableDecryption empties pages and
            // indicators so that bindRoll can append new ones instead of adding to the old.
            case AD_TYPE_ROLL:
                disableDecryption();
                bindRoll(view, params);
                break;
            case AD_TYPE_SPECIAL:
                recycleSpecialCollection(view);
                bindSpecialCollection(view, params);
                break;
            case AD_TYPE_BOOKS:
                recycleBookSection(view);
                bindBookSection(view, params);
                break;
            case AD_TYPE_COLLECTION:
                recycleCollection(view);
                bindCollectionSection(view, params);
                break;
            case AD_TYPE_IMAGE_LIST:
                recycleImageList(view);
                bindImageList(view, params);
                break;
            case AD_TYPE_BOOK_CATEGORY:
                recycleCategory(view);
                bindCategory(view, params);
                break;
            case AD_TYPE_BOOK_TOP:
                recycleTop(view);
                bindTopSection(view, params);
                break;
            case AD_TYPE_NEW_VOLS:
                recycleNewVols(view);
                bindNewVols(view, params);
                break;
            case AD_TYPE_LAST_REWARD:
                recycleReward(view);
                bindReward(view, params);
                break;
            case AD_TYPE_AD:
                recycleAd(view);
                bindAd(view, params);
                break;
            // Unknown sections land here on every reply, because their timestamped version never
            // equals a server version; nothing is changed.
            default:
                break;
        }
    }

    /**
     * Fallback section showing the given text in grey.
     */
    private TextView createUnknownSection(String name) {
        TextView text = new TextView(app.activity);
        {
            text.setTextSize(15f);
            text.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
            // Padding is 15 raw pixels, not density-scaled like the other sizes.
            text.setPadding(15, 15, 15, 15);

            text.setText(name);

            text.setTag(SECTION_TYPE_TAG, AD_TYPE_UNKNOWN);
            // Timestamp version so it never matches a server version.
            text.setTag(VERSION_TAG, AD_TYPE_UNKNOWN + System.currentTimeMillis());
        }
        return text;
    }

    /**
     * Releases images and grid views for every section; a later resume() only restarts roll
     * autoplay, while per-section images come back through reload.
     */
    public void pause() {
        pauseAllSections();
    }

    /**
     * Dispatches pauseSection for each child in contentLayout.
     */
    private void pauseAllSections() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            pauseSection(contentLayout.getChildAt(i));
        }
    }

    /**
     * Releases the images of one section, chosen by its stored type; the views and data stay in
     * place so the matching resume method can restore them.
     */
    private void pauseSection(View view) {
        switch (view.getTag(SECTION_TYPE_TAG).toString()) {
            // pauseRoll clears and hides every page image without stopping autoplay; stop() is the
            // method that stops it.
            case AD_TYPE_ROLL:
                pauseRoll();
                break;
            case AD_TYPE_SPECIAL:
                pauseSpecialCollection(view);
                break;
            case AD_TYPE_BOOKS:
                pauseBookSection(view);
                break;
            case AD_TYPE_COLLECTION:
                pauseCollection(view);
                break;
            case AD_TYPE_IMAGE_LIST:
                pauseImageList(view);
                break;
            case AD_TYPE_BOOK_CATEGORY:
                pauseCategory(view);
                break;
            case AD_TYPE_BOOK_TOP:
                pauseTop(view);
                break;
            case AD_TYPE_NEW_VOLS:
                pauseNewVols(view);
                break;
            case AD_TYPE_LAST_REWARD:
                pauseReward(view);
                break;
            case AD_TYPE_AD:
                pauseAd(view);
                break;
            default:
                break;
        }
    }

    /**
     * Restarts roll autoplay when a roll exists and at least one indicator, and so at least one
     * page, has been bound.
     */
    public void resume() {
        if (rollPager != null && rollIndicators.getChildCount() > 0) {
            rollPager.startAutoPlay();
        }
    }

    /**
     * Restores images for every section; called from reload before the new request is sent.
     */
    private void resumeAllSections() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            resumeSection(contentLayout.getChildAt(i));
        }
    }

    /**
     * Counterpart of pauseSection for one section.
     */
    private void resumeSection(View view) {
        switch (view.getTag(SECTION_TYPE_TAG).toString()) {
            case AD_TYPE_ROLL:
                // enableRawMode reruns updateRollIndicator, which reloads the images of the
                // current page and its two neighbours because pauseRoll left them hidden.
                enableRawMode();
                break;
            case AD_TYPE_SPECIAL:
                resumeSpecialCollection(view);
                break;
            case AD_TYPE_BOOKS:
                resumeBookSection(view);
                break;
            case AD_TYPE_COLLECTION:
                resumeCollection(view);
                break;
            case AD_TYPE_IMAGE_LIST:
                resumeImageList(view);
                break;
            case AD_TYPE_BOOK_CATEGORY:
                resumeCategory(view);
                break;
            case AD_TYPE_BOOK_TOP:
                resumeTop(view);
                break;
            case AD_TYPE_NEW_VOLS:
                resumeNewVols(view);
                break;
            case AD_TYPE_LAST_REWARD:
                resumeReward(view);
                break;
            case AD_TYPE_AD:
                resumeAd(view);
                break;
            default:
                break;
        }
    }

    /**
     * Stops roll autoplay; other sections keep their images.
     */
    public void stop() {
        if (rollPager != null) {
            rollPager.stopAutoPlay();
        }
    }

    /**
     * Restores section images at once, then requests fresh data without the spinner or scroll
     * reset that refresh uses.
     */
    public void reload() {
        resumeAllSections();
        homeRequest.requestByName(HOME_API_PATH, "{}", homeCallback);
    }

    /**************************************************
     * sections implement here                        *
     **************************************************/

    /****** clear data and recycle sections ******/
    private void clearSections() {
        // Every child is recycled before all are removed, so grids and images are released while
        // the views are still reachable.
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            recycleSection(contentLayout.getChildAt(i));
        }
        // remove when have recycled
        contentLayout.removeAllViews();
    }

    /**
     * Releases one section's data and images, chosen by its stored type, before its view is
     * discarded.
     */
    private void recycleSection(View view) {
        switch (view.getTag(SECTION_TYPE_TAG).toString()) {
            case AD_TYPE_ROLL:
                // Roll pages lose their images, tags and listeners, and the pager loses its
                // adapter.
                disableDecryption();
                break;
            case AD_TYPE_SPECIAL:
                recycleSpecialCollection(view);
                break;
            case AD_TYPE_BOOKS:
                recycleBookSection(view);
                break;
            case AD_TYPE_COLLECTION:
                recycleCollection(view);
                break;
            case AD_TYPE_IMAGE_LIST:
                recycleImageList(view);
                break;
            case AD_TYPE_BOOK_CATEGORY:
                recycleCategory(view);
                break;
            case AD_TYPE_BOOK_TOP:
                recycleTop(view);
                break;
            case AD_TYPE_NEW_VOLS:
                recycleNewVols(view);
                break;
            case AD_TYPE_LAST_REWARD:
                recycleReward(view);
                break;
            case AD_TYPE_AD:
                recycleAd(view);
                break;
            default:
                break;
        }
    }

    /****** specifically implement section creators ******/
    // create roll section
    private View createRollSection(JSONObject params) {
        // Builds the roll banner: a pager of image pages with a dot per page, stretched under the
        // status bar when it overlaps.
        FrameLayout adImage;
        LinearLayout.LayoutParams lp;
        LinearLayout pagerIndicators;
        // Banner height from screen width; 1080 px gives 570 px.
        int rollViewHeight = (int) (app.displayMetrics.widthPixels * 0.5277778F);
        int statusBarHeight;
        // Side margins on both sides: 1080 - 45 - 45 = 990 px, then a cover height of 440 px.
        // bindRoll uses these two fields, so they must be set before it runs.
        contentWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - sectionSmallSideMargin;
        coverHeight = (int) (contentWidth * ROLL_ASPECT_RATIO);
        // The status bar height is added to the banner and used as top padding only in overlap
        // mode.
        if (app.statusBarOverlap) {
            statusBarHeight = app.getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }

        // create view
        adImage = (FrameLayout) app.layoutInflater.inflate(R.layout.main_roll, contentLayout, false);

        lp = (LinearLayout.LayoutParams) adImage.getLayoutParams();
        // 570 px plus the status bar height.
        lp.height = rollViewHeight + statusBarHeight;
        // Vertical gradient background using four fixed colors.
        adImage.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-15490944, -5451576, -5451576, -5451576}
        ));
        adImage.setLayoutParams(lp);

        // setup pager and indicators
        rollPager = (kViewPager) adImage.findViewById(2131034483);
        // Keeps one page on each side of the current page alive in the pager.
        rollPager.setOffscreenPageLimit(1);
        rollPager.addOnPageChangeListener(new RollPageChangeListener(this));
        // Autoplay is turned on here; stop(), resume() and disableDecryption stop and restart it.
        rollPager.setAutoPlay(true);
        rollPager.setPageListener(rollPageListener);
        // keep the content below the status bar
        if (statusBarHeight != 0) {
            // Pushes the pager and a second child below the status bar so content isn't drawn
            // under it.
            rollPager.setPadding(0, statusBarHeight, 0, 0);
            adImage.findViewById(2131034144).setPadding(0, statusBarHeight, 0, 0);
        }

        pagerIndicators = (LinearLayout) adImage.findViewById(2131034482);
        // Stored in a field because bindRoll, updateRollIndicator, disableDecryption and resume()
        // all use the same dot container.
        rollIndicators = pagerIndicators;
        adImage.setTag(SECTION_TYPE_TAG, AD_TYPE_ROLL);
        // Temporary timestamp version; bindRoll replaces it with the server version when binding
        // succeeds.
        adImage.setTag(VERSION_TAG, AD_TYPE_ROLL + System.currentTimeMillis());

        // Fills pages and dots from the entry before the view is returned.
        bindRoll(adImage, params);

        return adImage;
    }

    /**
     * Creates one page and one dot per roll entry, attaches the adapter, starts autoplay and
     * records the version. The dot highlighting and image windowing run at the end even when
     * binding failed.
     */
    private void bindRoll(View view, JSONObject params) {
        try {
            JSONArray rollPageData = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            int count = rollPageData.length();
            // Replaces the page array outright; the dot container is appended to, so it must
            // already be empty, which disableDecryption ensures on updates.
            rollPages = new RelativeLayout[count];
            for (int i = 0; i < count; ++i) {
                JSONObject adData = rollPageData.getJSONObject(i);
                // create indicators
                View indicator = new View(app.activity);
                // Dots are 21 px squares with a 24 px left margin at density 3, all starting
                // semi-transparent.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textMarginSmall, textMarginSmall);
                layoutParams.setMargins(horizontalColumnGap, 0, 0, 0);
                indicator.setLayoutParams(layoutParams);
                indicator.setBackgroundResource(R.drawable.main_feature_dot_white_alpha);

                // create roll pager view
                rollPages[i] = (RelativeLayout) app.layoutInflater.inflate(R.layout.main_roll_item, rollPager, false);
                // Page image sized to the cover height; it is not loaded here, since
                // updateRollIndicator loads only the images near the current page.
                ImageView image = (ImageView) rollPages[i].findViewById(2131034356);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
                lp.height = coverHeight;
                image.setLayoutParams(lp);

                // Press feedback and a click listener that reads the link and name tags set below.
                image.setOnTouchListener(touchListener);
                image.setOnClickListener(rollClickListener);

                // Stores the image URL (jump endpoint with the entry's "img" and the min700
                // suffix), the link and the name under three separate tag keys;
                // updateRollIndicator reads the URL key back.
                image.setTag(2131034357, "https://api.example/v1/image/jump?X-DEVICE=1&path=" + adData.getString("img") + URL_SUFFIX_MIN700);
                image.setTag(2131034358, adData.getString("link"));
                image.setTag(2131034359, adData.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                // add indicator view
                rollIndicators.addView(indicator);
            }
            // The adapter is attached only after rollPages and the dots are complete.
            rollPager.setAdapter(rollAdapter);
            rollPager.startAutoPlay();
            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));
        } catch (Exception e) {
            // A failure part-way leaves the pages built so far and the dots already added; the
            // version tag keeps its earlier value.
            e.printStackTrace();
        }
        // Highlights the current dot and loads the images around it.
        updateRollIndicator();
    }

    /**
     * Clears every roll page image; updateRollIndicator reloads the nearby ones later because they
     * are left hidden.
     */
    private void pauseRoll() {
        if (rollPages == null) {
            return;
        }
        int count = rollPages.length;
        for (int i = 0; i < count; ++i) {
            // clear image
            ImageView image = (ImageView) rollPages[i].getChildAt(0);
            // Setting the image to GONE is what marks it for reload in updateRollIndicator.
            image.setImageBitmap(null);
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Resume step for the roll section; it only refreshes dots and nearby images.
     */
    private void enableRawMode() {
        updateRollIndicator();
    }

    /**
     * Full teardown of the roll: stops autoplay, empties each page's image, tags and listeners,
     * detaches the adapter and removes the dots. rollPages itself stays set until bindRoll
     * replaces it.
     */
    private void disableDecryption() {
        if (rollPages == null) {
            return;
        }

        // Stops autoplay before the adapter is removed.
        rollPager.stopAutoPlay();

        int count = rollPages.length;
        for (int i = 0; i < count; ++i) {
            ImageView image = (ImageView) rollPages[i].getChildAt(0);
            image.setImageBitmap(null);
            image.setVisibility(View.GONE);

            // Tags are reset to empty strings, not null, so a later toString on them does not
            // throw.
            image.setTag(2131034358, "");
            image.setTag(2131034359, "");
            image.setTag(2131034357, "");

            image.setOnTouchListener(null);
            image.setOnClickListener(null);
        }

        // Detaching the adapter lets bindRoll attach it again to a new page set.
        rollPager.setAdapter(null);
        // Without this, bindRoll would append a second set of dots after the old ones.
        rollIndicators.removeAllViews();
    }

    /**
     * Maps the pager position onto a page index; with 3 pages a current item of 7 gives 1.
     */
    private int keepOriginalBody() {
        return rollPager.getCurrentItem() % rollPages.length;
    }

    /**
     * Marks the current dot and keeps images only on the current page and its neighbours, wrapping
     * at both ends. Returns early when no roll was created.
     */
    final void updateRollIndicator() {
        if (rollPager == null) {
            return;
        }
        // Index within rollPages, not the raw pager position.
        int currentIndex = keepOriginalBody();
        int count = rollPages.length;
        for (int i = 0; i < count; i++) {
            try {
                // A missing dot makes getChildAt return null and throw; the catch stops the loop
                // at that point.
                if (i == currentIndex) {
                    rollIndicators.getChildAt(i).setBackgroundResource(R.drawable.main_feature_dot_white);
                } else {
                    rollIndicators.getChildAt(i).setBackgroundResource(R.drawable.main_feature_dot_white_alpha);
                }
            } catch (Exception e) {
                break;
            }
        }

        // only the current page and its neighbours keep their images
        int previousIndex = currentIndex - 1;
        // Wraps around: with 5 pages and page 0 current, the previous page is 4 and the next is 1,
        // so pages 2 and 3 are cleared.
        if (previousIndex < 0) {
            previousIndex = rollPages.length - 1;
        }
        // With a single page the previous and next indexes are both 0, so only that page keeps its
        // image.
        int nextIndex = currentIndex + 1;
        if (nextIndex >= rollPages.length) {
            nextIndex = 0;
        }

        for (int i = 0; i < count; i++) {
            try {
                ImageView image = (ImageView) rollPages[i].getChildAt(0);
                // Pages outside the window of three lose their bitmap and are hidden.
                if (i != currentIndex && i != nextIndex && i != previousIndex) {
                    image.setImageBitmap(null);
                    image.setVisibility(View.GONE);
                } else if (image.getVisibility() == View.GONE) {
                    // Only hidden images are reloaded, so pages already showing are not fetched
                    // again on every page change.
                    image.setVisibility(View.VISIBLE);
                    // Loads from the URL tag with the small rounded options, not the fade options,
                    // whatever the animation setting.
                    imageLoader.displayImage(image.getTag(2131034357).toString(), image, smallCornerOptions);
                }
            } catch (Exception e) {
                // A page without an image child stops the loop; later pages are left as they were.
                break;
            }
        }
    }

    /**
     * Builds a special-collection section: a two-row horizontal list of covers with fav counts,
     * titles and categories, drawn by its own grid. Shared sizes and lists are created on the
     * first call only.
     */
    private View createSpecialCollection(JSONObject params) {
        // Later special sections reuse the sizes computed here and append to the same lists.
        if (specialViews == null) {
            specialViews = new ArrayList();

            // Three covers fit beside the margin, row gap and a 24 dp allowance: 1080 - 45 - 63 -
            // 72 = 900, /3 = 300 px wide, 450 px tall.
            specialItemWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap - (int) (app.displayMetrics.density * 24.0F);
            specialItemWidth = (int) (specialItemWidth / 3.0F);
            specialItemHeight = (int) (specialItemWidth * COVER_ASPECT_RATIO);

            specialScrollers = new ArrayList();
            specialItemLists = new ArrayList();
        }

        // Inflated without attaching; renderSections adds it to contentLayout.
        LinearLayout view = (LinearLayout) app.layoutInflater.inflate(R.layout.main_special_collection, contentLayout, false);

        // One layout params instance is shared by both row containers, each the height of a cover.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, specialItemHeight);
        view.findViewById(2131034353).setLayoutParams(lp);
        view.findViewById(2131034352).setLayoutParams(lp);

        // A header child in the layout opens the dialog listener.
        view.findViewById(2131034440).setOnClickListener(specialClickListener);

        // The index is the list size before this section is added, so it points at the entries
        // appended just below.
        view.setTag(SWITCH_PAGE_KEY, "" + specialViews.size());
        view.setTag(SECTION_TYPE_TAG, AD_TYPE_SPECIAL);
        // Temporary version until bindSpecialCollection stores the server value.
        view.setTag(VERSION_TAG, AD_TYPE_SPECIAL + System.currentTimeMillis());

        // Adds the view, its empty descriptor list and its grid to the three parallel lists at the
        // same index.
        specialViews.add(view);
        specialItemLists.add(new ArrayList());
        // Grid over both row containers with a column step of 300 + 36 = 336 px and 2 rows; it
        // reads descriptors from the list just added.
        specialScrollers.add(new HorizontalImageGrid(
                (ArrayList) specialItemLists.get(specialItemLists.size() - 1),
                new RelativeLayout[]{(RelativeLayout) view.findViewById(2131034353), (RelativeLayout) view.findViewById(2131034352)},
                (kHorizontalScrollView) view.findViewById(2131034406),
                specialItemWidth + horizontalRowGap,
                2,
                app.displayMetrics.widthPixels,
                rollOptions,
                smallCornerOptions
        ));

        // Binding happens after the grid exists, because it ends with scheduleUpdate on that grid.
        bindSpecialCollection(view, params);

        return view;
    }

    /**
     * Fills the section's two rows from the entry's data array, adding a cover descriptor for each
     * item to this section's list, then asks the grid to draw. The server version is stored only
     * when every item bound.
     */
    private void bindSpecialCollection(View view, JSONObject params) {
        // Parsed from SWITCH_PAGE_KEY outside the try, so a section without that tag throws to the
        // caller.
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());

        try {
            // Title and subtitle come from the nested "parameters" object, not the entry itself.
            JSONObject parameters = params.getJSONObject(PARAM_TEXT_VALUE_PARAM);

            // bind section name
            ((TextView) view.findViewById(2131034683)).setText(parameters.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));
            ((TextView) view.findViewById(2131034649)).setText(parameters.getString("subtitle"));

            int scrollOffset;
            int scrollWidth = 0;
            LinearLayout lineLayout;
            // Each item needs cover, id, author, name, fav and cat; a missing key aborts the rest
            // of the section through the catch.
            JSONArray itemOptions = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            int count = itemOptions.length();

            // items alternate between the two rows
            int sectionWidth = 0;
            // Even-indexed items open a new column on row 0; odd ones share that column on row 1.
            for (int i = 0; i < count; i++) {
                JSONObject itemOption = itemOptions.getJSONObject(i);

                // Items 0 and 1 form column 1, items 2 and 3 column 2, and so on.
                if (i % 2 == 0) {
                    lineLayout = (LinearLayout) view.findViewById(2131034407);
                    sectionWidth += 1;

                    // Column x offset: column 1 gives 0 and column 2 gives 336 px; odd items reuse
                    // the offset set by the preceding even item.
                    scrollWidth = (sectionWidth - 1) * (specialItemWidth + horizontalRowGap);
                    scrollOffset = 0;
                } else {
                    lineLayout = (LinearLayout) view.findViewById(2131034405);
                    // Row index for the odd item; it reaches the grid through delegate.parent
                    // below.
                    scrollOffset = 1;
                }

                LinearLayout itemView = new LinearLayout(app.activity);
                itemView.setOrientation(LinearLayout.VERTICAL);
                {
                    // Fixed item width with a 36 px right gap, matching the grid's column step.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(specialItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, horizontalRowGap, 0);
                    itemView.setLayoutParams(layoutParams);

                    String coverId = itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                    // Cover URL built from the jump endpoint, the cover id, type book and the
                    // min250 size.
                    String coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                    // The numeric server id becomes the view id, and the string id, author, cover
                    // URL and title are stored as tags for the click handlers.
                    itemView.setId(itemOption.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(ITEM_INFO_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(2131034380, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                    itemView.setTag(COVER_ATTR_TAG, coverUrl);
                    // Empty save tag for book items; image-list items store their link under the
                    // same key.
                    itemView.setTag(SAVE_ID_TAG, "");
                    itemView.setTag(TITLE_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    itemView.setClickable(true);
                    itemView.setOnClickListener(bookClickListener);
                    itemView.setOnLongClickListener(bookLongClickListener);
                    // Click, long click and touch highlight shared by every book item on the page.
                    itemView.setOnTouchListener(bookTouchListener);

                    RelativeLayout cover = new RelativeLayout(app.activity);

                    // Cover area only reserves space for the overlay and fav text; the cover
                    // bitmap itself is drawn by the grid.
                    cover.setLayoutParams(new LinearLayout.LayoutParams(specialItemWidth, specialItemHeight));

                    View overlay = new View(app.activity);
                    // Shading strip 105 px tall, aligned to the cover's bottom edge behind the fav
                    // count.
                    RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, verticalItemMinPadding);
                    overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    overlay.setLayoutParams(overlayParams);
                    overlay.setBackgroundResource(R.drawable.main_book_fav_cover);

                    cover.addView(overlay);

                    TextView textView = new TextView(app.activity);
                    RelativeLayout.LayoutParams favCountParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    favCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // 15 px left and 12 px bottom margin keep the fav text inside the rounded
                    // corner.
                    favCountParams.setMargins(tinyTextPadding, 0, 0, cornerRoundRadius);
                    textView.setLayoutParams(favCountParams);
                    textView.setTextSize(10f);
                    textView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_main_fav));
                    textView.setMaxLines(1);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    // Raw fav value followed by a space and the localized label.
                    textView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT) + " " + app.activity.getString(R.string.fav_count));

                    cover.addView(textView);

                    itemView.addView(cover);

                    TextView nameView = new TextView(app.activity);
                    {
                        nameView.setTextSize(13f);
                        nameView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_black));
                        nameView.setMaxLines(2);
                        nameView.setEllipsize(TextUtils.TruncateAt.END);

                        nameView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                        nameView.setPadding(0, textMarginSmall, 0, 0);
                        // Line-spacing multiplier of 1.2 for two-line titles.
                        nameView.setLineSpacing(0f, HORIZONTAL_ROW_GAP_FACTOR);
                    }
                    itemView.addView(nameView);

                    TextView authorView = new TextView(app.activity);
                    {
                        authorView.setTextSize(11f);
                        authorView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
                        authorView.setMaxLines(1);
                        authorView.setSingleLine();
                        authorView.setEllipsize(TextUtils.TruncateAt.END);

                        // Category ids are mapped to names through app.settings.categories.names.
                        JSONArray categoryArray = itemOption.getJSONArray(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);
                        // At most three names, joined with " / "; ids [3, 7, 9, 12] give name 3,
                        // name 7 and name 9, and an empty array gives an empty string.
                        int len = Math.min(3, categoryArray.length());
                        String categoryString = "";
                        for (int j = 0; j < len; j++) {
                            // Only the last name goes without a trailing separator.
                            if (j + 1 == len) {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(j));
                            } else {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(j)) + " / ";
                            }
                        }
                        authorView.setText(categoryString);

                        authorView.setPadding(0, textValueMarginTop, 0, 0);
                    }
                    itemView.addView(authorView);

                    lineLayout.addView(itemView);

                    // Descriptor: x offset of the column, y 0, cover size 300 x 450, the cover URL
                    // and 0 as the last value.
                    DisplayOptions delegate = new DisplayOptions(
                            scrollWidth,
                            0,
                            specialItemWidth,
                            specialItemHeight,
                            coverUrl,
                            0
                    );
                    delegate.stubImageRes = R.drawable.main_book_bk;
                    // Every grid descriptor in this class gets the corner radius in this field.
                    delegate.aspectRatio = cornerRoundRadius;
                    // parent holds the row, 0 for the first and 1 for the second, while the y
                    // offset given to the delegate stays 0.
                    delegate.parent = scrollOffset;

                    // Memory caching and EXIF handling are off for these covers; only the ranking
                    // covers turn them on.
                    delegate.setCacheInMemory(false);
                    delegate.setConsiderExif(false);

                    ((ArrayList) specialItemLists.get(processId)).add(delegate);
                }
            }

            // schedule load all views
            ((HorizontalImageGrid) specialScrollers.get(processId)).scheduleUpdate();

            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));

        } catch (Exception e) {
            // The version tag is not updated here, so the next reply rebinds this section even if
            // its version is unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Releases the grid's drawn views; the descriptor list and item views stay so resume can
     * redraw.
     */
    private void pauseSpecialCollection(View view) {
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());
        try {
            ((HorizontalImageGrid) specialScrollers.get(processId)).recycleViews();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the grid to draw again from the descriptors it still holds.
     */
    private void resumeSpecialCollection(View view) {
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());
        try {
            ((HorizontalImageGrid) specialScrollers.get(processId)).scheduleUpdate();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the section for reuse: releases grid views, empties the descriptor list, removes both
     * rows' item views, scrolls back to the start and invalidates the grid cache. The same order
     * is used by every recycle method that has a grid.
     */
    private void recycleSpecialCollection(View view) {
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());
        // Any failure is swallowed, leaving whatever steps already ran.
        try {
            ((HorizontalImageGrid) specialScrollers.get(processId)).recycleViews();
            ((ArrayList) specialItemLists.get(processId)).clear();
            ((ViewGroup) view.findViewById(2131034407)).removeAllViews();
            ((ViewGroup) view.findViewById(2131034405)).removeAllViews();
            ((kHorizontalScrollView) view.findViewById(2131034406)).scrollTo(0, 0);
            ((HorizontalImageGrid) specialScrollers.get(processId)).invalidateCache();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a single-row book section where each item is a wide card: the cover is drawn by the
     * grid and the name, author, blurb and coloured tags sit to its right. Shared sizes and lists
     * are created only on the first call.
     */
    private View createBookSection(JSONObject params) {
        if (bookViews == null) {
            bookViews = new ArrayList();

            // Same cover size as special collections: 300 x 450 px on a 1080 px screen.
            bookItemWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap - (int) (app.displayMetrics.density * 24.0F);
            bookItemWidth = (int) (bookItemWidth / 3.0F);
            bookItemHeight = (int) (bookItemWidth * COVER_ASPECT_RATIO);

            // Card width 1080 - 45 - 63 = 972 px, which is also the grid step.
            bookContentWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap;

            bookScrollers = new ArrayList();
            bookItemLists = new ArrayList();
        }

        LinearLayout view = (LinearLayout) app.layoutInflater.inflate(R.layout.main_books, contentLayout, false);

        FrameLayout.LayoutParams lp;
        lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bookItemHeight);
        // The row container is as tall as one cover.
        view.findViewById(2131034164).setLayoutParams(lp);
        // Position in bookViews, used as processId for bookScrollers and bookItemLists.
        view.setTag(SWITCH_PAGE_KEY, "" + bookViews.size());
        view.setTag(SECTION_TYPE_TAG, AD_TYPE_BOOKS);
        view.setTag(VERSION_TAG, AD_TYPE_BOOKS + System.currentTimeMillis());

        bookViews.add(view);
        bookItemLists.add(new ArrayList());
        // Single row container, so the grid gets one RelativeLayout and a row count of 1.
        bookScrollers.add(new HorizontalImageGrid(
                (ArrayList) bookItemLists.get(bookItemLists.size() - 1),
                (RelativeLayout) view.findViewById(2131034351),
                (kHorizontalScrollView) view.findViewById(2131034406),
                bookContentWidth,
                1,
                app.displayMetrics.widthPixels,
                rollOptions,
                smallCornerOptions
        ));

        bindBookSection(view, params);

        return view;
    }

    /**
     * Adds one inflated card per book to the row and a cover descriptor per card to this section's
     * list, then schedules the grid. The server version is stored only when every card bound.
     */
    private void bindBookSection(View view, JSONObject params) {
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());

        TextView sectionTitle = (TextView) view.findViewById(2131034683);
        LinearLayout bookLayout = (LinearLayout) view.findViewById(2131034403);

        try {
            sectionTitle.setText(params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            JSONArray itemOptions = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            int count = itemOptions.length();

            for (int i = 0; i < count; i++) {
                JSONObject itemOption = itemOptions.getJSONObject(i);
                // Card x offset: 0, 1008, 2016 px for the first three cards (972 + 36 each).
                int scrollWidth = i * (bookContentWidth + horizontalRowGap);

                String coverId = itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                String coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                LinearLayout itemView = (LinearLayout) app.layoutInflater.inflate(R.layout.main_books_item, bookLayout, false);
                {
                    // Left padding of 36 + 300 px leaves room for the grid-drawn cover, so text
                    // begins right of it.
                    itemView.setPadding(horizontalRowGap + bookItemWidth, 0, 0, 0);
                    // Card is one cover tall and 972 px wide, with the same 36 px gap the offset
                    // above assumes.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bookContentWidth, bookItemHeight);
                    layoutParams.setMargins(0, 0, horizontalRowGap, 0);
                    itemView.setLayoutParams(layoutParams);

                    // Same id and tag set as the other book items, read by the shared click and
                    // long-click listeners.
                    itemView.setId(itemOption.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(ITEM_INFO_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(2131034380, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                    itemView.setTag(COVER_ATTR_TAG, coverUrl);
                    itemView.setTag(TITLE_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));
                    itemView.setTag(SAVE_ID_TAG, "");

                    itemView.setOnClickListener(bookClickListener);
                    itemView.setOnLongClickListener(bookLongClickListener);

                    ((TextView) itemView.findViewById(2131034683)).setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));
                    ((TextView) itemView.findViewById(2131034126)).setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));

                    TextView aboutView = (TextView) itemView.findViewById(2131034113);
                    aboutView.setText(itemOption.getString("about"));
                    // The blurb's line limit is left to a layout listener attached here.
                    aboutView.getViewTreeObserver().addOnGlobalLayoutListener(new MaxLinesLayoutListener(aboutView));

                    kFlowLayout flowLayout = (kFlowLayout) itemView.findViewById(2131034662);
                    // 15 px spacing between tags in both directions.
                    flowLayout.setHorizontalSpacing(tinyTextPadding);
                    flowLayout.setVerticalSpacing(tinyTextPadding);

                    JSONArray tags = itemOption.getJSONArray("tags");
                    int tagCount = tags.length();

                    // each tag is "name#color"
                    for (int j = 0; j < tagCount; ++j) {
                        // "fantasy#ff6600" gives the text "fantasy" and the colour ff6600. A tag
                        // without '#', or with text Color.parseColor rejects, throws; the outer
                        // catch then ends binding for the remaining books.
                        String[] tagComponents = tags.getString(j).split("#");

                        TextView tagView = new TextView(app.activity);
                        // 18 px side padding; tag height is 36 + 12 = 48 px.
                        tagView.setPadding(textValueMarginTop + textValueMarginTop, 0, textValueMarginTop + textValueMarginTop, 0);
                        tagView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, horizontalRowGap + cornerRoundRadius));
                        tagView.setGravity(Gravity.CENTER);
                        tagView.setIncludeFontPadding(false);
                        tagView.setText(tagComponents[0]);
                        tagView.setTextSize(11f);
                        tagView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_white));
                        GradientDrawable tagDrawable = new GradientDrawable();
                        {
                            tagDrawable.setCornerRadius(cornerRoundRadius);
                            // Rounded background with the tag's own colour.
                            tagDrawable.setColor(Color.parseColor("#" + tagComponents[1]));
                        }
                        tagView.setBackgroundDrawable(tagDrawable);
                        flowLayout.addView(tagView);
                    }

                    bookLayout.addView(itemView);

                    // Descriptor with y 0 and the 300 x 450 cover size; the x offset follows the
                    // card, not the cover.
                    DisplayOptions delegate = new DisplayOptions(
                            scrollWidth,
                            0,
                            bookItemWidth,
                            bookItemHeight,
                            coverUrl,
                            0
                    );
                    delegate.stubImageRes = R.drawable.main_book_bk;
                    delegate.aspectRatio = cornerRoundRadius;

                    delegate.setCacheInMemory(false);
                    delegate.setConsiderExif(false);

                    ((ArrayList) bookItemLists.get(processId)).add(delegate);
                }
            }

            // schedule load all views
            ((HorizontalImageGrid) bookScrollers.get(processId)).scheduleUpdate();

            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));

        } catch (Exception e) {
            // The remaining books are skipped and the version tag keeps its old value.
            e.printStackTrace();
        }
    }

    /**
     * Same pause, resume and recycle steps as the special-collection methods, using bookScrollers,
     * bookItemLists and the single row.
     */
    private void pauseBookSection(View view) {
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());
        try {
            ((HorizontalImageGrid) bookScrollers.get(processId)).recycleViews();
        } catch (Exception e) {
        }
    }

    private void resumeBookSection(View view) {
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());
        try {
            ((HorizontalImageGrid) bookScrollers.get(processId)).scheduleUpdate();
        } catch (Exception e) {
        }
    }

    /**
     * Single row container, so only one removeAllViews is needed.
     */
    private void recycleBookSection(View view) {
        int processId = Integer.valueOf(view.getTag(SWITCH_PAGE_KEY).toString());
        try {
            ((HorizontalImageGrid) bookScrollers.get(processId)).recycleViews();
            ((ArrayList) bookItemLists.get(processId)).clear();
            ((ViewGroup) view.findViewById(2131034403)).removeAllViews();
            ((kHorizontalScrollView) view.findViewById(2131034406)).scrollTo(0, 0);
            ((HorizontalImageGrid) bookScrollers.get(processId)).invalidateCache();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the collection section: a banner image with a row of smaller covers that starts near
     * the right edge and scrolls over it. All its views and sizes live in single fields.
     */
    private View createCollectionSection(JSONObject params) {
        collectionItemWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap - (int) (app.displayMetrics.density * 24.0F);
        collectionItemWidth = (int) (collectionItemWidth / 3.0F);
        // Covers are 80% of the standard width: 300 becomes 240 px, so 360 px tall.
        collectionItemWidth = (int) (collectionItemWidth * 0.8F);
        collectionItemHeight = (int) (collectionItemWidth * COVER_ASPECT_RATIO);

        // 1080 - 240 - 63 = 777 px, so only the first cover shows at the right until the row is
        // scrolled.
        collectionOffset = app.displayMetrics.widthPixels - collectionItemWidth - verticalRowGap;

        // Section height is 0.675 of the screen width: 729 px.
        int chargeViewHeight = (int) (app.displayMetrics.widthPixels * CHARGE_COVER_ASPECT);
        // create view
        FrameLayout chargeImage = (FrameLayout) app.layoutInflater.inflate(R.layout.main_collection, contentLayout, false);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chargeImage.getLayoutParams();
        lp.height = chargeViewHeight;
        chargeImage.setLayoutParams(lp);

        // The item row is padded by the same offset the grid gets below, keeping text and drawn
        // covers aligned.
        chargeImage.findViewById(2131034164).setPadding(collectionOffset, 0, 0, 0);
        chargeImage.findViewById(2131034440).setOnClickListener(collectionClickListener);

        // Banner views and divider are kept in package-visible fields next to the scroll callback
        // and the banner image listener.
        collectionBanner = (ImageView) chargeImage.findViewById(2131034143);
        collectionBannerImage = (ImageView) chargeImage.findViewById(2131034461);
        collectionDivider = chargeImage.findViewById(2131034229);

        collectionItems = new ArrayList();
        // Grid step 36 + 240 = 276 px with one row.
        collectionScroller = new HorizontalImageGrid(collectionItems,
                (RelativeLayout) chargeImage.findViewById(2131034351),
                (kHorizontalScrollView) chargeImage.findViewById(2131034406),
                horizontalRowGap + collectionItemWidth,
                SCROLL_STEP_UNIT,
                app.displayMetrics.widthPixels,
                rollOptions,
                smallCornerOptions
        );
        // Scroll listener and offset are set after construction; a recreated section gets a new
        // grid with both set again.
        collectionScroller.setScrollOffset(collectionOffset);
        collectionScroller.setScrollListener(collectionCallback);

        chargeImage.setTag(SECTION_TYPE_TAG, AD_TYPE_COLLECTION);
        chargeImage.setTag(VERSION_TAG, AD_TYPE_COLLECTION + System.currentTimeMillis());

        bindCollectionSection(chargeImage, params);

        return chargeImage;
    }

    /**
     * Sets the titles, starts the banner image if one is given, adds one item per book with a grid
     * descriptor, then schedules the grid.
     */
    private void bindCollectionSection(View view, JSONObject params) {
        LinearLayout bookLayout = (LinearLayout) view.findViewById(2131034403);

        try {
            // bind section name
            ((TextView) view.findViewById(2131034683)).setText(params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            JSONObject parameters = params.getJSONObject(PARAM_TEXT_VALUE_PARAM);
            ((TextView) view.findViewById(2131034649)).setText(parameters.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            // An empty "img" keeps the banner hidden and leaves an empty tag, so resumeCollection
            // does not try to load it.
            String coverId = parameters.getString("img");
            // Reset before loading: banner shown and image hidden; the load listener gets both the
            // URL and this state.
            collectionBanner.setVisibility(View.VISIBLE);
            collectionBannerImage.setVisibility(View.GONE);
            // Non-empty ids are turned into a min700 URL and loaded with the default options.
            if (!coverId.equals("")) {
                coverId = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN700;
                imageLoader.displayImage(coverId, collectionBannerImage, defaultOptions, collectionImageListener);
            }
            // Stores either the full URL or the empty string, whichever was chosen above.
            collectionBannerImage.setTag(COVER_ATTR_TAG, coverId);

            JSONArray itemOptions = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            int count = itemOptions.length();

            for (int i = 0; i < count; i++) {
                JSONObject itemOption = itemOptions.getJSONObject(i);
                // Item x offsets: 0, 276, 552 px; the grid adds collectionOffset on top.
                int scrollWidth = i * (collectionItemWidth + horizontalRowGap);

                String itemId = itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                String coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + itemId + "&type=book" + URL_SUFFIX_MIN250;

                LinearLayout itemView = new LinearLayout(app.activity);
                itemView.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(collectionItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, horizontalRowGap, 0);
                itemView.setLayoutParams(layoutParams);

                itemView.setId(itemOption.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                itemView.setTag(ITEM_INFO_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                itemView.setTag(2131034380, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                itemView.setTag(COVER_ATTR_TAG, coverUrl);
                itemView.setTag(SAVE_ID_TAG, "");
                itemView.setTag(TITLE_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                itemView.setClickable(true);
                itemView.setOnClickListener(bookClickListener);
                itemView.setOnLongClickListener(bookLongClickListener);
                itemView.setOnTouchListener(bookTouchListener);

                // placeholder for the cover drawn by the image grid
                View coverView = new View(app.activity);
                {
                    // Reserves the cover space, 240 x 360 px, inside the item.
                    coverView.setLayoutParams(new LinearLayout.LayoutParams(collectionItemWidth, collectionItemHeight));
                }
                itemView.addView(coverView);

                TextView nameView = new TextView(app.activity);
                {
                    LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    nameParams.setMargins(0, textMarginSmall, 0, 0);
                    nameView.setLayoutParams(nameParams);

                    nameView.setTextSize(13f);
                    nameView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_black));
                    nameView.setMaxLines(2);
                    nameView.setEllipsize(TextUtils.TruncateAt.END);

                    nameView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));
                    nameView.setLineSpacing(0f, HORIZONTAL_ROW_GAP_FACTOR);
                }
                itemView.addView(nameView);

                bookLayout.addView(itemView);

                // Descriptor with y 0; the cover occupies the top of each item.
                DisplayOptions delegate = new DisplayOptions(
                        scrollWidth,
                        0,
                        collectionItemWidth,
                        collectionItemHeight,
                        coverUrl,
                        0
                );
                delegate.stubImageRes = R.drawable.main_book_bk;
                delegate.aspectRatio = cornerRoundRadius;

                delegate.setCacheInMemory(false);
                delegate.setConsiderExif(false);

                // Added to the single collectionItems list shared with collectionScroller.
                collectionItems.add(delegate);
            }

            // schedule load all views
            collectionScroller.scheduleUpdate();
            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases grid views and the banner bitmap; the banner URL tag stays for resumeCollection.
     */
    private void pauseCollection(View view) {
        try {
            collectionScroller.recycleViews();

            collectionBannerImage.setImageBitmap(null);
        } catch (Exception e) {
        }
    }

    /**
     * Redraws the grid and reloads the banner from its tag when the tag is not empty.
     */
    private void resumeCollection(View view) {
        try {
            collectionScroller.scheduleUpdate();

            // A null tag, which exists before any bind, throws and is swallowed, so nothing is
            // reloaded.
            if (!collectionBannerImage.getTag(COVER_ATTR_TAG).toString().equals("")) {
                imageLoader.displayImage(
                        collectionBannerImage.getTag(COVER_ATTR_TAG).toString(),
                        collectionBannerImage,
                        defaultOptions,
                        collectionImageListener
                );
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same grid teardown as the other sections, plus clearing the banner bitmap and URL tag.
     */
    private void recycleCollection(View view) {
        try {
            collectionScroller.recycleViews();
            collectionItems.clear();

            // clear image
            collectionBannerImage.setImageBitmap(null);
            // Empty tag so resumeCollection skips the banner until the next bind sets it.
            collectionBannerImage.setTag(COVER_ATTR_TAG, "");

            ((ViewGroup) view.findViewById(2131034403)).removeAllViews();
            ((kHorizontalScrollView) view.findViewById(2131034406)).scrollTo(0, 0);

            collectionScroller.invalidateCache();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a single-row list of wide link images with a title and an author or date line under
     * each.
     */
    private View createImageListSection(JSONObject params) {
        imageListWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap;
        // 972 px wide and 0.44444445 of that tall: 432 px.
        imageListHeight = (int) (imageListWidth * 0.44444445f);

        // create view
        LinearLayout layout = (LinearLayout) app.layoutInflater.inflate(R.layout.main_image_list, contentLayout, false);
        {
            layout.findViewById(2131034440).setOnClickListener(imageListClickListener);
            imageListItems = new ArrayList();
            // Grid step 36 + 972 = 1008 px with one row.
            imageListScroller = new HorizontalImageGrid(imageListItems,
                    (RelativeLayout) layout.findViewById(2131034351),
                    (kHorizontalScrollView) layout.findViewById(2131034406),
                    horizontalRowGap + imageListWidth,
                    SCROLL_STEP_UNIT,
                    app.displayMetrics.widthPixels,
                    rollOptions,
                    smallCornerOptions
            );
        }

        layout.setTag(SECTION_TYPE_TAG, AD_TYPE_IMAGE_LIST);
        layout.setTag(VERSION_TAG, AD_TYPE_IMAGE_LIST + System.currentTimeMillis());

        bindImageList(layout, params);

        return layout;
    }

    /**
     * Adds one item per entry, stores its link for the click listener, adds a descriptor and
     * schedules the grid.
     */
    private void bindImageList(View view, JSONObject params) {
        LinearLayout bookLayout = (LinearLayout) view.findViewById(2131034403);

        try {
            // bind section name
            ((TextView) view.findViewById(2131034683)).setText(params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            JSONArray itemOptions = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            int count = itemOptions.length();

            for (int i = 0; i < count; i++) {
                JSONObject itemOption = itemOptions.getJSONObject(i);
                // Item x offsets are 0, 1008, 2016 px.
                int scrollWidth = i * (imageListWidth + horizontalRowGap);

                String coverId = itemOption.getString("img");
                // Image URL from "img" with type book and the min700 size.
                String coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN700;

                LinearLayout itemView = new LinearLayout(app.activity);
                itemView.setOrientation(LinearLayout.VERTICAL);
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageListWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, horizontalRowGap, 0);
                    itemView.setLayoutParams(layoutParams);

                    // The link goes under the same key that book items leave empty;
                    // imageLinkClickListener handles the click.
                    itemView.setTag(SAVE_ID_TAG, itemOption.getString("link"));
                    itemView.setTag(TITLE_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    itemView.setClickable(true);
                    itemView.setOnClickListener(imageLinkClickListener);
                    itemView.setOnTouchListener(bookTouchListener);

                    View coverView = new View(app.activity);
                    {
                        // Space for the grid-drawn image, 972 x 432 px.
                        coverView.setLayoutParams(new LinearLayout.LayoutParams(imageListWidth, imageListHeight));
                    }
                    itemView.addView(coverView);

                    TextView nameView = new TextView(app.activity);
                    {
                        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        nameParams.setMargins(0, textMarginSmall, 0, 0);
                        nameView.setLayoutParams(nameParams);

                        nameView.setTextSize(13f);
                        nameView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_black));
                        nameView.setMaxLines(2);
                        nameView.setEllipsize(TextUtils.TruncateAt.END);

                        nameView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));
                        nameView.setLineSpacing(0f, HORIZONTAL_ROW_GAP_FACTOR);
                    }
                    itemView.addView(nameView);

                    TextView authorView = new TextView(app.activity);
                    {
                        LinearLayout.LayoutParams authorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        authorParams.setMargins(0, cornerRoundRadius, 0, 0);
                        authorView.setLayoutParams(authorParams);

                        authorView.setTextSize(12f);
                        authorView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
                        authorView.setMaxLines(1);
                        authorView.setSingleLine();
                        authorView.setEllipsize(TextUtils.TruncateAt.END);

                        // With an empty author only the date is shown; otherwise it reads "author
                        // / date".
                        if (itemOption.getString("author").equals("")) {
                            authorView.setText(itemOption.getString("date"));
                        } else {
                            authorView.setText(itemOption.getString("author") + " / " + itemOption.getString("date"));
                        }
                    }
                    itemView.addView(authorView);

                    bookLayout.addView(itemView);

                    DisplayOptions delegate = new DisplayOptions(
                            scrollWidth,
                            0,
                            imageListWidth,
                            imageListHeight,
                            coverUrl,
                            0
                    );
                    delegate.stubImageRes = R.drawable.main_book_bk;
                    delegate.aspectRatio = cornerRoundRadius;

                    delegate.setCacheInMemory(false);
                    delegate.setConsiderExif(false);

                    imageListItems.add(delegate);
                }
            }

            // schedule load all views
            imageListScroller.scheduleUpdate();
            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pause, resume and recycle pattern as the collection section, without a banner.
     */
    private void pauseImageList(View view) {
        try {
            imageListScroller.recycleViews();
        } catch (Exception e) {
        }
    }

    private void resumeImageList(View view) {
        try {
            imageListScroller.scheduleUpdate();
        } catch (Exception e) {
        }
    }

    private void recycleImageList(View view) {
        try {
            imageListScroller.recycleViews();
            imageListItems.clear();

            ((ViewGroup) view.findViewById(2131034403)).removeAllViews();
            ((kHorizontalScrollView) view.findViewById(2131034406)).scrollTo(0, 0);

            imageListScroller.invalidateCache();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the category section: the same two-row cover layout as special collections, but a
     * single instance stored in fields.
     */
    private View createCategorySection(JSONObject params) {
        categoryItemWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap - (int) (app.displayMetrics.density * 24.0F);
        categoryItemWidth = (int) (categoryItemWidth / 3.0F);
        categoryItemHeight = (int) (categoryItemWidth * COVER_ASPECT_RATIO);

        // A new descriptor list and a new grid are made each time this section is created.
        categoryItems = new ArrayList();

        LinearLayout view = (LinearLayout) app.layoutInflater.inflate(R.layout.main_book_category, contentLayout, false);

        FrameLayout.LayoutParams lp;
        lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, categoryItemHeight);
        view.findViewById(2131034353).setLayoutParams(lp);
        view.findViewById(2131034352).setLayoutParams(lp);

        view.findViewById(2131034440).setOnClickListener(categoryClickListener);

        view.setTag(SECTION_TYPE_TAG, AD_TYPE_BOOK_CATEGORY);
        view.setTag(VERSION_TAG, AD_TYPE_BOOK_CATEGORY + System.currentTimeMillis());

        // Two row containers with a 336 px column step and 2 rows, as in special collections.
        categoryScroller = new HorizontalImageGrid(
                categoryItems,
                new RelativeLayout[]{(RelativeLayout) view.findViewById(2131034353), (RelativeLayout) view.findViewById(2131034352)},
                (kHorizontalScrollView) view.findViewById(2131034406),
                categoryItemWidth + horizontalRowGap,
                2,
                app.displayMetrics.widthPixels,
                rollOptions,
                smallCornerOptions
        );

        bindCategory(view, params);

        return view;
    }

    /**
     * Same two-row binding as bindSpecialCollection: even items start a column on row 0, odd items
     * fill row 1, and each gets a descriptor in categoryItems.
     */
    private void bindCategory(View view, JSONObject params) {
        try {
            // bind section name
            ((TextView) view.findViewById(2131034683)).setText(params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            JSONArray itemOptions = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            int count = itemOptions.length();

            int scrollOffset;
            int scrollWidth = 0;
            LinearLayout lineLayout;
            int sectionWidth = 0;

            // items alternate between the two rows
            for (int i = 0; i < count; i++) {
                JSONObject itemOption = itemOptions.getJSONObject(i);

                // Items 0 and 1 share column 1 at x 0, items 2 and 3 column 2 at x 336 px.
                if (i % 2 == 0) {
                    lineLayout = (LinearLayout) view.findViewById(2131034407);
                    sectionWidth += 1;

                    // Odd items keep the x offset set by the even item before them.
                    scrollWidth = (sectionWidth - 1) * (categoryItemWidth + horizontalRowGap);
                    scrollOffset = 0;
                } else {
                    lineLayout = (LinearLayout) view.findViewById(2131034405);
                    scrollOffset = 1;
                }

                LinearLayout itemView = new LinearLayout(app.activity);
                itemView.setOrientation(LinearLayout.VERTICAL);
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(categoryItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, horizontalRowGap, 0);
                    itemView.setLayoutParams(layoutParams);

                    String coverId = itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                    String coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                    itemView.setId(itemOption.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(ITEM_INFO_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(2131034380, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                    itemView.setTag(COVER_ATTR_TAG, coverUrl);
                    itemView.setTag(SAVE_ID_TAG, "");
                    itemView.setTag(TITLE_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    itemView.setClickable(true);
                    itemView.setOnClickListener(bookClickListener);
                    itemView.setOnLongClickListener(bookLongClickListener);
                    itemView.setOnTouchListener(bookTouchListener);

                    RelativeLayout cover = new RelativeLayout(app.activity);

                    cover.setLayoutParams(new LinearLayout.LayoutParams(categoryItemWidth, categoryItemHeight));

                    View overlay = new View(app.activity);

                    RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, verticalItemMinPadding);
                    overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    overlay.setLayoutParams(overlayParams);
                    overlay.setBackgroundResource(R.drawable.main_book_fav_cover);

                    cover.addView(overlay);

                    TextView textView = new TextView(app.activity);
                    RelativeLayout.LayoutParams favCountParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    favCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    favCountParams.setMargins(tinyTextPadding, 0, 0, cornerRoundRadius);
                    textView.setLayoutParams(favCountParams);
                    textView.setTextSize(10f);
                    textView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_main_fav));
                    textView.setMaxLines(1);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    textView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT) + " " + app.activity.getString(R.string.fav_count));

                    cover.addView(textView);

                    itemView.addView(cover);

                    TextView nameView = new TextView(app.activity);
                    {
                        nameView.setTextSize(13f);
                        nameView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_black));
                        nameView.setMaxLines(2);
                        nameView.setEllipsize(TextUtils.TruncateAt.END);

                        nameView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));
                        nameView.setPadding(0, textMarginSmall, 0, 0);
                        nameView.setLineSpacing(0f, HORIZONTAL_ROW_GAP_FACTOR);
                    }
                    itemView.addView(nameView);

                    TextView authorView = new TextView(app.activity);
                    {
                        authorView.setTextSize(11f);
                        authorView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
                        authorView.setMaxLines(1);
                        authorView.setSingleLine();
                        authorView.setEllipsize(TextUtils.TruncateAt.END);

                        JSONArray categoryArray = itemOption.getJSONArray(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);
                        int len = Math.min(3, categoryArray.length());
                        String categoryString = "";
                        for (int j = 0; j < len; j++) {
                            if (j + 1 == len) {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(j));
                            } else {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(j)) + " / ";
                            }
                        }
                        authorView.setText(categoryString);

                        authorView.setPadding(0, textValueMarginTop, 0, 0);
                    }
                    itemView.addView(authorView);

                    lineLayout.addView(itemView);

                    DisplayOptions delegate = new DisplayOptions(
                            scrollWidth,
                            0,
                            categoryItemWidth,
                            categoryItemHeight,
                            coverUrl,
                            0
                    );
                    delegate.stubImageRes = R.drawable.main_book_bk;
                    delegate.aspectRatio = cornerRoundRadius;
                    // Row index, 0 or 1, passed to the grid; the y offset stays 0.
                    delegate.parent = scrollOffset;

                    delegate.setCacheInMemory(false);
                    delegate.setConsiderExif(false);

                    categoryItems.add(delegate);
                }
            }

            // schedule load all views
            categoryScroller.scheduleUpdate();

            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pause, resume and recycle steps as the other grid sections, clearing both rows on
     * recycle.
     */
    private void pauseCategory(View view) {
        try {
            categoryScroller.recycleViews();
        } catch (Exception e) {
        }
    }

    private void resumeCategory(View view) {
        try {
            categoryScroller.scheduleUpdate();
        } catch (Exception e) {
        }
    }

    private void recycleCategory(View view) {
        try {
            categoryScroller.recycleViews();
            categoryItems.clear();

            ((ViewGroup) view.findViewById(2131034407)).removeAllViews();
            ((ViewGroup) view.findViewById(2131034405)).removeAllViews();
            ((kHorizontalScrollView) view.findViewById(2131034406)).scrollTo(0, 0);

            categoryScroller.invalidateCache();
        } catch (Exception e) {
        }
    }

    // create home top section
    private View createTopSection(JSONObject params) {
        // Ranking covers are 240 x 360 px, the same reduced size as collection items.
        topItemWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap - (int) (app.displayMetrics.density * 24.0F);
        topItemWidth = (int) (topItemWidth / 3.0F);
        topItemWidth = (int) (topItemWidth * 0.8F);
        topItemHeight = (int) (topItemWidth * COVER_ASPECT_RATIO);

        // Column height 3 x 360 + 3 x 36 + 132 = 1320 px.
        topRowHeight = topItemHeight * 3 + horizontalRowGap * 3 + topExtraHeightGap;

        // Each ranking column is 972 px wide; the grid steps 1008 px per column.
        topContentWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap;

        topItems = new ArrayList();
        // A new ranking section always starts with the default period.
        topTimeRange = DEFAULT_TOP_TIME_RANGE;

        LinearLayout view = (LinearLayout) app.layoutInflater.inflate(
                R.layout.main_book_top,
                contentLayout,
                false
        );

        // The row that holds the columns is one column tall.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topRowHeight);
        view.findViewById(2131034164).setLayoutParams(lp);

        // Two header children share the tab listener.
        view.findViewById(2131034440).setOnClickListener(topTabClickListener);
        view.findViewById(2131034118).setOnClickListener(topTabClickListener);

        topTitleBar = (LinearLayout) view.findViewById(2131034183);

        // Three children switch the ranking period through the same listener.
        view.findViewById(2131034439).setOnClickListener(topActionClickListener);
        view.findViewById(2131034728).setOnClickListener(topActionClickListener);
        view.findViewById(2131034736).setOnClickListener(topActionClickListener);
        // store inner layout for further use
        topContainer = (LinearLayout) view.findViewById(2131034403);
        topScrollView = (kHorizontalScrollView) view.findViewById(2131034406);

        view.setTag(SECTION_TYPE_TAG, AD_TYPE_BOOK_TOP);
        view.setTag(VERSION_TAG, AD_TYPE_BOOK_TOP + System.currentTimeMillis());

        // Grid for every ranking column, with a step of 1008 px and SCROLL_STEP_TOP as the count
        // argument. Click and long-click callbacks are attached below.
        topScroller = new HorizontalImageGrid(topItems,
                (RelativeLayout) view.findViewById(2131034351),
                (kHorizontalScrollView) view.findViewById(2131034406),
                topContentWidth + horizontalRowGap,
                SCROLL_STEP_TOP,
                app.displayMetrics.widthPixels,
                rollOptions,
                smallCornerOptions
        );
        // The grid's callbacks replace per-item view listeners for drawn covers.
        topScroller.setClickListener(topScrollListener);
        topScroller.setLongClickListener(topScrollEndListener);

        bindTopSection(view, params);

        return view;
    }

    /**
     * Adds six empty ranking columns with loading prompts, then requests the rankings;
     * bindTopBooks fills the columns when the reply arrives.
     */
    private void bindTopSection(View view, JSONObject params) {
        try {
            // bind section name
            ((TextView) view.findViewById(2131034683)).setText(params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            // one column per ranking type
            for (int i = 0; i < 6; i++) {
                // Inflated into topContainer; recycleTop removes them again, so rebinding does not
                // double the columns.
                LinearLayout streamLayout = (LinearLayout) app.layoutInflater.inflate(
                        R.layout.main_book_top_item,
                        topContainer,
                        false
                );
                // The plain tag holds the unit key; bindTopBooks uses it to pick this column's
                // array from the reply.
                streamLayout.setTag(topTabKeys[i]);
                // 972 x 1320 px with a 36 px gap after it, matching the x offsets in bindTopBooks.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(topContentWidth, topRowHeight);
                layoutParams.setMargins(0, 0, horizontalRowGap, 0);
                streamLayout.setLayoutParams(layoutParams);
                // set corresponding title
                ((TextView) streamLayout.findViewById(2131034683)).setText(app.activity.getString(topTabTitleResId[i]));
                {
                    LinearLayout.LayoutParams lp;
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topItemHeight);
                    RelativeLayout topLayout = (RelativeLayout) streamLayout.findViewById(2131034289);
                    // Each slot is one cover tall and padded left by 240 + 36 px so its text
                    // clears the drawn cover.
                    topLayout.setPadding(topItemWidth + horizontalRowGap, 0, 0, 0);
                    topLayout.setLayoutParams(lp);

                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topItemHeight);
                    // Middle and bottom slots share params with a 36 px top margin.
                    lp.setMargins(0, horizontalRowGap, 0, 0);
                    RelativeLayout centerLayout = (RelativeLayout) streamLayout.findViewById(2131034599);
                    centerLayout.setPadding(topItemWidth + horizontalRowGap, 0, 0, 0);
                    centerLayout.setLayoutParams(lp);

                    RelativeLayout bottomLayout = (RelativeLayout) streamLayout.findViewById(2131034665);
                    bottomLayout.setPadding(topItemWidth + horizontalRowGap, 0, 0, 0);
                    bottomLayout.setLayoutParams(lp);
                    // show loading prompt
                    TextView textView = (TextView) streamLayout.findViewById(2131034417);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(app.activity.getString(R.string.book_top_loading));
                }
                // Columns are added in topTabKeys order, which is also the order of the column x
                // offsets.
                topContainer.addView(streamLayout);
            }
            // Sent before the version tag is stored; if this bind fails first, the request is not
            // sent.
            loadTopBooks();
            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // show the loading prompt of every column
    final void refreshTopBadges() {
        // Before any ranking section exists topContainer is null; the exception is swallowed and
        // nothing happens.
        try {
            int count = topContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                topContainer.getChildAt(i).findViewById(2131034417).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the ranking request for all six units over topTimeRange, asking for three books per
     * unit with seven fields each. A failure while building it shows a toast through topCallback.
     */
    final void loadTopBooks() {
        try {
            JSONObject reqParams = new JSONObject();
            JSONArray unitArray = new JSONArray();
            {
                // Same six keys, in the same order, as topTabKeys.
                unitArray.put(PARAM_TEXT_VALUE_BOOK_UNIT_ZT);
                unitArray.put(PARAM_TEXT_VALUE_BOOK_UNIT_JZ);
                unitArray.put(PARAM_TEXT_VALUE_BOOK_UNIT_TICKET);
                unitArray.put(PARAM_TEXT_VALUE_BOOK_UNIT_COIN);
                unitArray.put(PARAM_TEXT_VALUE_BOOK_UNIT_INK);
                unitArray.put(PARAM_TEXT_VALUE_BOOK_UNIT_SUPP);
            }
            // Body shape: {"unit":[six keys],"time":period,"fields":[seven keys],"pageSize":3}.
            reqParams.put(PARAM_TEXT_VALUE_BOOK_UNIT, unitArray);
            reqParams.put(PARAM_TEXT_VALUE_BOOK_TIME, topTimeRange);

            JSONArray reqFields = new JSONArray();
            reqFields.put(PARAM_TEXT_VALUE_LIST_ITEM_ID);
            reqFields.put(PARAM_TEXT_VALUE_LIST_ITEM_NAME);
            reqFields.put(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
            reqFields.put(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME);
            reqFields.put(PARAM_TEXT_VALUE_LIST_ITEM_WORD_COUNT);
            reqFields.put(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT);
            reqFields.put(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);

            reqParams.put(PARAM_TEXT_VALUE_BOOK_FIELDS, reqFields);
            // Three per unit, matching the three slots in each column.
            reqParams.put(PARAM_TEXT_VALUE_BOOK_PAGESIZE, 3);

            // The reply goes to topCallback, which reaches bindTopBooks through bindTopBooksFor.
            topRequest.requestByName(TOP_BOOKS_API_PATH, reqParams.toString(), topCallback);

        } catch (Exception e) {
            topCallback.showToast(2131034376);
        }
    }

    /**
     * Fills each ranking column from the reply array named by its tag, rebuilding every cover
     * descriptor. Unused slots are hidden and the loading prompt is cleared column by column.
     */
    private void bindTopBooks(JSONObject fullData) {
        int childCount = topContainer.getChildCount();
        // The old descriptors and drawn views are dropped first, so a reload never keeps stale
        // covers.
        topItems.clear();

        topScroller.recycleViews();
        topScrollView.scrollTo(0, 0);
        topScroller.invalidateCache();

        try {
            for (int i = 0; i < childCount; i++) {
                // Column x offset: 36 px for column 0, 1044 for column 1, 2052 for column 2.
                int scrollWidth = (topContentWidth + horizontalRowGap) * i + horizontalRowGap;

                View streamView = topContainer.getChildAt(i);
                // A reply without this column's key throws; columns from here on keep their
                // loading prompt and the grid is not scheduled.
                JSONArray streamData = fullData.getJSONArray(streamView.getTag().toString());
                // Extra books beyond three are ignored.
                int len = Math.min(streamData.length(), 3);

                ViewGroup topView = (ViewGroup) streamView.findViewById(2131034289);
                topView.setVisibility(View.VISIBLE);

                ViewGroup centerView = (ViewGroup) streamView.findViewById(2131034599);
                centerView.setVisibility(View.VISIBLE);

                ViewGroup bottomView = (ViewGroup) streamView.findViewById(2131034665);
                bottomView.setVisibility(View.VISIBLE);

                // All slots are first shown, then trailing ones hidden: zero books hide all three,
                // one hides two, two hide the bottom slot.
                if (len == 0) {
                    topView.setVisibility(View.GONE);
                    centerView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                } else if (len == 1) {
                    centerView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                } else if (len == 2) {
                    bottomView.setVisibility(View.GONE);
                }

                for (int j = 0; j < len; j++) {
                    JSONObject itemOption = streamData.getJSONObject(j);
                    int verticalOffset;
                    ViewGroup itemLayout;
                    ViewGroup itemView;

                    // Cover y offsets at density 3: 132 px for the first slot, 132 + 360 + 36 =
                    // 528 for the second and 924 for the third.
                    if (j == 0) {
                        verticalOffset = topExtraHeightGap;
                        itemView = (ViewGroup) topView.getChildAt(0);
                        itemLayout = topView;
                    } else if (j == 1) {
                        verticalOffset = horizontalRowGap + topExtraHeightGap + topItemHeight;
                        itemView = (ViewGroup) centerView.getChildAt(0);
                        itemLayout = centerView;
                    } else if (j == 2) {
                        verticalOffset = topExtraHeightGap + topItemHeight + horizontalRowGap + topItemHeight + horizontalRowGap;
                        itemView = (ViewGroup) bottomView.getChildAt(0);
                        itemLayout = bottomView;
                    } else {
                        // Not reachable while len is capped at three; such a slot would get no
                        // descriptor.
                        itemView = null;
                        itemLayout = null;
                        verticalOffset = 0;
                    }

                    if (itemView != null) {
                        String coverId = itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                        String coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                        // attach id
                        itemLayout.setTag("" + itemOption.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                        // The slot's plain tag holds the id as a string, and the keyed tags hold
                        // the same details the book items carry.
                        itemLayout.setTag(ITEM_INFO_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                        itemLayout.setTag(2131034380, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                        itemLayout.setTag(COVER_ATTR_TAG, coverUrl);
                        itemLayout.setTag(SAVE_ID_TAG, "");
                        itemLayout.setTag(TITLE_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));
                        // Slots use their own click listener and the shared long-click listener.
                        itemLayout.setOnClickListener(topBookClickListener);
                        itemLayout.setOnLongClickListener(bookLongClickListener);
                        ((TextView) itemView.getChildAt(0)).setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                        JSONArray categoryArray = itemOption.getJSONArray(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);
                        int len2 = Math.min(3, categoryArray.length());
                        String categoryString = "";
                        for (int k = 0; k < len2; k++) {
                            if (k + 1 == len2) {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(k));
                            } else {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(k)) + " / ";
                            }
                        }
                        ((TextView) itemView.getChildAt(1)).setText(categoryString);

                        ((TextView) itemView.getChildAt(2)).setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT) + " " + app.activity.getString(R.string.fav_count));

                        // Only ranking descriptors carry a y offset and the book id as the last
                        // value.
                        DisplayOptions delegate = new DisplayOptions(
                                scrollWidth,
                                verticalOffset,
                                topItemWidth,
                                topItemHeight,
                                coverUrl,
                                itemOption.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID)
                        );
                        delegate.stubImageRes = R.drawable.main_book_bk;
                        delegate.aspectRatio = cornerRoundRadius;

                        // Unlike every other grid section here, ranking covers turn on memory
                        // caching and EXIF handling.
                        delegate.setCacheInMemory(true);
                        delegate.setConsiderExif(true);

                        topItems.add(delegate);
                    }
                }

                // hide loading prompt
                streamView.findViewById(2131034417).setVisibility(View.GONE);
            }

            // schedule load all views
            topScroller.scheduleUpdate();
        } catch (Exception e) {
            // The grid is scheduled only after the whole reply is processed without error.
            e.printStackTrace();
        }
    }

    /**
     * Same pause and resume pattern as the other grids.
     */
    private void pauseTop(View view) {
        try {
            topScroller.recycleViews();
        } catch (Exception e) {
        }
    }

    private void resumeTop(View view) {
        try {
            topScroller.scheduleUpdate();
        } catch (Exception e) {
        }
    }

    private void recycleTop(View view) {
        // Resets the ranking cursor and removes the six columns, so bindTopSection can add them
        // again.
        topBookCursor = "";

        try {
            topScroller.recycleViews();

            topItems.clear();

            ((ViewGroup) view.findViewById(2131034403)).removeAllViews();
            ((kHorizontalScrollView) view.findViewById(2131034406)).scrollTo(0, 0);

            topScroller.invalidateCache();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the latest-rewards section with three fixed cards, each showing a cover, book
     * details, the giver and the reward amount.
     */
    private View createRewardSection(JSONObject params) {
        rewardItemWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap - (int) (app.displayMetrics.density * 24.0F);
        rewardItemWidth = (int) (rewardItemWidth / 3.0F);
        rewardItemWidth = (int) (rewardItemWidth * 0.8F);
        rewardItemHeight = (int) (rewardItemWidth * COVER_ASPECT_RATIO);

        // 45 + 45 + 240 + 36 + 6 x 15 = 456 px, passed to each card's width listener.
        rewardStripWidth = sectionSmallSideMargin + sectionSmallSideMargin + rewardItemWidth + horizontalRowGap + tinyTextPadding * 6;

        LinearLayout view = (LinearLayout) app.layoutInflater.inflate(
                R.layout.main_last_reward,
                contentLayout,
                false
        );

        // The three cards live in fields; bindReward, pauseReward, resumeReward and recycleReward
        // all read them.
        rewardCardA = (LinearLayout) view.findViewById(2131034289);
        rewardCardB = (LinearLayout) view.findViewById(2131034599);
        rewardCardC = (LinearLayout) view.findViewById(2131034665);

        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rewardItemHeight);
        lp.setMargins(sectionSmallSideMargin, 0, sectionSmallSideMargin, 0);
        rewardCardA.setLayoutParams(lp);
        // Cards B and C share one params object with a 36 px top gap; card A has none.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rewardItemHeight);
        lp.setMargins(sectionSmallSideMargin, horizontalRowGap, sectionSmallSideMargin, 0);
        rewardCardB.setLayoutParams(lp);
        rewardCardC.setLayoutParams(lp);

        // The first child of each card is set 240 px wide, the cover column.
        lp = new LinearLayout.LayoutParams(rewardItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, horizontalRowGap, 0);
        rewardCardA.getChildAt(0).setLayoutParams(lp);
        rewardCardB.getChildAt(0).setLayoutParams(lp);
        rewardCardC.getChildAt(0).setLayoutParams(lp);

        // Two header children use the reward listener.
        view.findViewById(2131034440).setOnClickListener(rewardClickListener);
        view.findViewById(2131034118).setOnClickListener(rewardClickListener);

        view.setTag(SECTION_TYPE_TAG, AD_TYPE_LAST_REWARD);
        view.setTag(VERSION_TAG, AD_TYPE_LAST_REWARD + System.currentTimeMillis());

        bindReward(view, params);

        return view;
    }

    /**
     * Binds up to three rewards into the fixed cards and hides the unused ones. Each card branch
     * is the same except for the card and its child ids.
     */
    private void bindReward(View view, JSONObject params) {
        try {
            // bind section name
            ((TextView) view.findViewById(2131034683)).setText(params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            JSONArray streamData = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            // More than three rewards are ignored.
            int len = Math.min(3, streamData.length());

            // Shown first, then trailing cards hidden: zero rewards hide all three, one hides B
            // and C, two hide C.
            rewardCardA.setVisibility(View.VISIBLE);
            rewardCardB.setVisibility(View.VISIBLE);
            rewardCardC.setVisibility(View.VISIBLE);
            if (len == 0) {
                rewardCardA.setVisibility(View.GONE);
                rewardCardB.setVisibility(View.GONE);
                rewardCardC.setVisibility(View.GONE);
            } else if (len == 1) {
                rewardCardB.setVisibility(View.GONE);
                rewardCardC.setVisibility(View.GONE);
            } else if (len == 2) {
                rewardCardC.setVisibility(View.GONE);
            }

            // Each reward needs "book" and "user" objects; a missing one aborts the rest and
            // leaves the version tag unchanged.
            for (int i = 0; i < len; i++) {
                JSONObject rewardData = streamData.getJSONObject(i);
                JSONObject bookData = rewardData.getJSONObject("book");
                JSONObject userData = rewardData.getJSONObject("user");

                String coverId;
                String coverUrl, avatarUrl;
                int len2;
                String categoryString;

                // First card; the same book tags as book items let bookClickListener and the
                // long-click listener handle the card.
                if (i == 0) {
                    rewardCardA.setOnClickListener(bookClickListener);
                    rewardCardA.setOnLongClickListener(bookLongClickListener);
                    coverId = bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                    coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                    // bind reward data
                    rewardCardA.setId(bookData.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    // Id, author, cover URL, empty save tag and title, as on other book items.
                    rewardCardA.setTag(ITEM_INFO_TAG, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    rewardCardA.setTag(2131034380, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                    rewardCardA.setTag(COVER_ATTR_TAG, coverUrl);
                    rewardCardA.setTag(SAVE_ID_TAG, "");
                    rewardCardA.setTag(TITLE_TAG, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    ((TextView) rewardCardA.findViewById(2131034297)).setText(bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    TextView textView = (TextView) rewardCardA.findViewById(2131034295);
                    // With the translateText setting the nickname passes through
                    // ReplacementDictionary.translateFor; otherwise it is shown as sent.
                    if (app.settings.prefs.translateText) {
                        textView.setText(ReplacementDictionary.translateFor(app.activity, userData.getString("nick"), 0));
                    } else {
                        textView.setText(userData.getString("nick"));
                    }

                    ((TextView) rewardCardA.findViewById(2131034292)).setText(bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT) + " " + app.activity.getString(R.string.fav_count));

                    JSONArray categoryArray = bookData.getJSONArray(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);
                    len2 = Math.min(3, categoryArray.length());
                    categoryString = "";
                    for (int j = 0; j < len2; j++) {
                        if (j + 1 == len2) {
                            categoryString += app.settings.categories.names.get(categoryArray.getInt(j));
                        } else {
                            categoryString += app.settings.categories.names.get(categoryArray.getInt(j)) + " / ";
                        }
                    }
                    ((TextView) rewardCardA.findViewById(2131034291)).setText(categoryString);
                    // reward unit and amount
                    ImageView unitImage = (ImageView) rewardCardA.findViewById(2131034293);
                    String unit;
                    // Unit 1 shows the coin icon and label; any other value shows ink.
                    if (rewardData.getInt(PARAM_TEXT_VALUE_BOOK_UNIT) == 1) {
                        unitImage.setImageResource(R.drawable.main_last_reward_coin);
                        unit = app.activity.getString(R.string.coin);
                    } else {
                        unitImage.setImageResource(R.drawable.main_last_reward_ink);
                        unit = app.activity.getString(R.string.ink);
                    }
                    // Label then " x" then the formatted amount, such as coin x1.2 followed by the
                    // ten-thousand suffix for 12345.
                    unit += " x" + formatCount(rewardData.getInt("value"));
                    ((TextView) rewardCardA.findViewById(2131034296)).setText(unit);
                    View hiddenView = rewardCardA.findViewById(2131034299);
                    // The layout listener gets the hidden view, the card, the nickname view, the
                    // screen width, the 456 px strip width and 60 px.
                    hiddenView.getViewTreeObserver().addOnGlobalLayoutListener(new MaxWidthLayoutListener(
                            hiddenView, rewardCardA, ((TextView) rewardCardA.findViewById(2131034295)), app.displayMetrics.widthPixels, rewardStripWidth, tinyTextPadding * 4));
                    // fetch cover
                    ImageView bookView = (ImageView) rewardCardA.findViewById(2131034294);
                    bookView.setTag(COVER_ATTR_TAG, coverUrl);
                    // The URL is stored in a tag first so resumeReward can reload the cover after
                    // a pause.
                    imageLoader.displayImage(
                            coverUrl,
                            bookView,
                            rollOptions
                    );

                    coverId = userData.getString("avatar");
                    // Avatar URL uses type avatar and the min80 size.
                    avatarUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=avatar" + URL_SUFFIX_MIN80;

                    // reward card avatar
                    View avatarContainer = rewardCardA.findViewById(2131034298);
                    // The user id goes under SWITCH_PAGE_KEY as an Integer, alongside the avatar
                    // URL, for the avatar click listener.
                    avatarContainer.setTag(SWITCH_PAGE_KEY, Integer.valueOf(userData.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID)));
                    avatarContainer.setTag(COVER_ATTR_TAG, avatarUrl);
                    avatarContainer.setOnClickListener(avatarClickListener);

                    ImageView userView = (ImageView) rewardCardA.findViewById(2131034290);
                    userView.setTag(COVER_ATTR_TAG, avatarUrl);
                    // Avatars use the large-radius options.
                    imageLoader.displayImage(
                            avatarUrl,
                            userView,
                            rollLargeOptions
                    );

                } else if (i == 1) {
                    // Second card, bound exactly like the first through its own child ids.
                    rewardCardB.setOnClickListener(bookClickListener);
                    rewardCardB.setOnLongClickListener(bookLongClickListener);
                    coverId = bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                    coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                    // bind reward data
                    rewardCardB.setId(bookData.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    rewardCardB.setTag(ITEM_INFO_TAG, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    rewardCardB.setTag(2131034380, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                    rewardCardB.setTag(COVER_ATTR_TAG, coverUrl);
                    rewardCardB.setTag(SAVE_ID_TAG, "");
                    rewardCardB.setTag(TITLE_TAG, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    ((TextView) rewardCardB.findViewById(2131034607)).setText(bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    TextView textView = (TextView) rewardCardB.findViewById(2131034605);
                    if (app.settings.prefs.translateText) {
                        textView.setText(ReplacementDictionary.translateFor(app.activity, userData.getString("nick"), 0));
                    } else {
                        textView.setText(userData.getString("nick"));
                    }

                    ((TextView) rewardCardB.findViewById(2131034602)).setText(bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT) + " " + app.activity.getString(R.string.fav_count));

                    JSONArray categoryArray = bookData.getJSONArray(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);
                    len2 = Math.min(3, categoryArray.length());
                    categoryString = "";
                    for (int j = 0; j < len2; j++) {
                        if (j + 1 == len2) {
                            categoryString += app.settings.categories.names.get(categoryArray.getInt(j));
                        } else {
                            categoryString += app.settings.categories.names.get(categoryArray.getInt(j)) + " / ";
                        }
                    }
                    ((TextView) rewardCardB.findViewById(2131034601)).setText(categoryString);
                    // reward unit and amount
                    ImageView unitImage = (ImageView) rewardCardB.findViewById(2131034603);
                    String unit;
                    if (rewardData.getInt(PARAM_TEXT_VALUE_BOOK_UNIT) == 1) {
                        unitImage.setImageResource(R.drawable.main_last_reward_coin);
                        unit = app.activity.getString(R.string.coin);
                    } else {
                        unitImage.setImageResource(R.drawable.main_last_reward_ink);
                        unit = app.activity.getString(R.string.ink);
                    }
                    unit += " x" + formatCount(rewardData.getInt("value"));
                    ((TextView) rewardCardB.findViewById(2131034606)).setText(unit);
                    View hiddenView = rewardCardB.findViewById(2131034609);
                    hiddenView.getViewTreeObserver().addOnGlobalLayoutListener(new MaxWidthLayoutListener(
                            hiddenView, rewardCardB, ((TextView) rewardCardB.findViewById(2131034605)), app.displayMetrics.widthPixels, rewardStripWidth, tinyTextPadding * 4));

                    // fetch cover
                    ImageView bookView = (ImageView) rewardCardB.findViewById(2131034604);
                    bookView.setTag(COVER_ATTR_TAG, coverUrl);
                    imageLoader.displayImage(
                            coverUrl,
                            bookView,
                            rollOptions
                    );

                    coverId = userData.getString("avatar");
                    avatarUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=avatar" + URL_SUFFIX_MIN80;

                    // reward card avatar
                    View avatarContainer = rewardCardB.findViewById(2131034608);
                    avatarContainer.setTag(SWITCH_PAGE_KEY, Integer.valueOf(userData.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID)));
                    avatarContainer.setTag(COVER_ATTR_TAG, avatarUrl);
                    avatarContainer.setOnClickListener(avatarClickListener);

                    ImageView userView = (ImageView) rewardCardB.findViewById(2131034600);
                    userView.setTag(COVER_ATTR_TAG, avatarUrl);
                    imageLoader.displayImage(
                            avatarUrl,
                            userView,
                            rollLargeOptions
                    );

                } else if (i == 2) {
                    // Third card, bound the same way through its own child ids.
                    rewardCardC.setOnClickListener(bookClickListener);
                    rewardCardC.setOnLongClickListener(bookLongClickListener);
                    coverId = bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                    coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                    // bind reward data
                    rewardCardC.setId(bookData.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    rewardCardC.setTag(ITEM_INFO_TAG, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    rewardCardC.setTag(2131034380, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                    rewardCardC.setTag(COVER_ATTR_TAG, coverUrl);
                    rewardCardC.setTag(SAVE_ID_TAG, "");
                    rewardCardC.setTag(TITLE_TAG, bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    ((TextView) rewardCardC.findViewById(2131034673)).setText(bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    TextView textView = (TextView) rewardCardC.findViewById(2131034671);
                    if (app.settings.prefs.translateText) {
                        textView.setText(ReplacementDictionary.translateFor(app.activity, userData.getString("nick"), 0));
                    } else {
                        textView.setText(userData.getString("nick"));
                    }

                    ((TextView) rewardCardC.findViewById(2131034668)).setText(bookData.getString(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT) + " " + app.activity.getString(R.string.fav_count));

                    JSONArray categoryArray = bookData.getJSONArray(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);
                    len2 = Math.min(3, categoryArray.length());
                    categoryString = "";
                    for (int j = 0; j < len2; j++) {
                        if (j + 1 == len2) {
                            categoryString += app.settings.categories.names.get(categoryArray.getInt(j));
                        } else {
                            categoryString += app.settings.categories.names.get(categoryArray.getInt(j)) + " / ";
                        }
                    }
                    ((TextView) rewardCardC.findViewById(2131034667)).setText(categoryString);
                    // reward unit and amount
                    ImageView unitImage = (ImageView) rewardCardC.findViewById(2131034669);
                    String unit;
                    if (rewardData.getInt(PARAM_TEXT_VALUE_BOOK_UNIT) == 1) {
                        unitImage.setImageResource(R.drawable.main_last_reward_coin);
                        unit = app.activity.getString(R.string.coin);
                    } else {
                        unitImage.setImageResource(R.drawable.main_last_reward_ink);
                        unit = app.activity.getString(R.string.ink);
                    }
                    unit += " x" + formatCount(rewardData.getInt("value"));
                    ((TextView) rewardCardC.findViewById(2131034672)).setText(unit);
                    View hiddenView = rewardCardC.findViewById(2131034675);
                    hiddenView.getViewTreeObserver().addOnGlobalLayoutListener(new MaxWidthLayoutListener(
                            hiddenView, rewardCardC, ((TextView) rewardCardC.findViewById(2131034671)), app.displayMetrics.widthPixels, rewardStripWidth, tinyTextPadding * 4));

                    // fetch cover
                    ImageView bookView = (ImageView) rewardCardC.findViewById(2131034670);
                    bookView.setTag(COVER_ATTR_TAG, coverUrl);
                    imageLoader.displayImage(
                            coverUrl,
                            bookView,
                            rollOptions
                    );

                    coverId = userData.getString("avatar");
                    avatarUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=avatar" + URL_SUFFIX_MIN80;

                    // reward card avatar
                    View avatarContainer = rewardCardC.findViewById(2131034674);
                    avatarContainer.setTag(SWITCH_PAGE_KEY, Integer.valueOf(userData.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID)));
                    avatarContainer.setTag(COVER_ATTR_TAG, avatarUrl);
                    avatarContainer.setOnClickListener(avatarClickListener);

                    ImageView userView = (ImageView) rewardCardC.findViewById(2131034666);
                    userView.setTag(COVER_ATTR_TAG, avatarUrl);
                    imageLoader.displayImage(
                            avatarUrl,
                            userView,
                            rollLargeOptions
                    );
                }
            }

            // Stored only after every shown card bound.
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortens counts: below 10000 the number is shown as is; otherwise it is divided by 10000,
     * formatted with at most one decimal and given the ten-thousand suffix.
     */
    private String formatCount(int count) {
        if (count < 10000) {
            return "" + count;
        } else {
            // 12345 gives "1.2" and 20000 gives "2" before the suffix, since the pattern drops a
            // trailing zero.
            return countFormat.format((float) count / 10000f) + "万";
        }
    }

    /**
     * Clears the six cover and avatar bitmaps but keeps their URL tags, so resumeReward can reload
     * them; it needs a reward section to exist, since the card fields are used directly.
     */
    private void pauseReward(View view) {
        ImageView bookView = (ImageView) rewardCardA.findViewById(2131034294);
        bookView.setImageBitmap(null);
        ImageView userView = (ImageView) rewardCardA.findViewById(2131034290);
        userView.setImageBitmap(null);

        bookView = (ImageView) rewardCardB.findViewById(2131034604);
        bookView.setImageBitmap(null);
        userView = (ImageView) rewardCardB.findViewById(2131034600);
        userView.setImageBitmap(null);

        bookView = (ImageView) rewardCardC.findViewById(2131034670);
        bookView.setImageBitmap(null);
        userView = (ImageView) rewardCardC.findViewById(2131034666);
        userView.setImageBitmap(null);
    }

    /**
     * Reloads each cover and avatar whose URL tag is set, with the plain rounded options rather
     * than the fade ones.
     */
    private void resumeReward(View view) {
        ImageView bookView1 = (ImageView) rewardCardA.findViewById(2131034294);
        // Tags are null before a first bind and after recycleReward, and those images are skipped.
        if (bookView1.getTag(COVER_ATTR_TAG) != null) {
            imageLoader.displayImage(
                    bookView1.getTag(COVER_ATTR_TAG).toString(),
                    bookView1,
                    smallCornerOptions
            );
        }
        ImageView userView1 = (ImageView) rewardCardA.findViewById(2131034290);
        if (userView1.getTag(COVER_ATTR_TAG) != null) {
            imageLoader.displayImage(
                    userView1.getTag(COVER_ATTR_TAG).toString(),
                    userView1,
                    largeCornerOptions
            );
        }

        ImageView bookView2 = (ImageView) rewardCardB.findViewById(2131034604);
        if (bookView2.getTag(COVER_ATTR_TAG) != null) {
            imageLoader.displayImage(
                    bookView2.getTag(COVER_ATTR_TAG).toString(),
                    bookView2,
                    smallCornerOptions
            );
        }
        ImageView userView2 = (ImageView) rewardCardB.findViewById(2131034600);
        if (userView2.getTag(COVER_ATTR_TAG) != null) {
            imageLoader.displayImage(
                    userView2.getTag(COVER_ATTR_TAG).toString(),
                    userView2,
                    largeCornerOptions
            );
        }

        ImageView bookView3 = (ImageView) rewardCardC.findViewById(2131034670);
        if (bookView3.getTag(COVER_ATTR_TAG) != null) {
            imageLoader.displayImage(
                    bookView3.getTag(COVER_ATTR_TAG).toString(),
                    bookView3,
                    smallCornerOptions
            );
        }
        ImageView userView3 = (ImageView) rewardCardC.findViewById(2131034666);
        if (userView3.getTag(COVER_ATTR_TAG) != null) {
            imageLoader.displayImage(
                    userView3.getTag(COVER_ATTR_TAG).toString(),
                    userView3,
                    largeCornerOptions
            );
        }
    }

    /**
     * Clears bitmaps and sets every URL tag to null, so a resume before the next bind loads
     * nothing.
     */
    private void recycleReward(View view) {
        ImageView bookView1 = (ImageView) rewardCardA.findViewById(2131034294);
        bookView1.setImageBitmap(null);
        bookView1.setTag(COVER_ATTR_TAG, null);
        ImageView userView1 = (ImageView) rewardCardA.findViewById(2131034290);
        userView1.setImageBitmap(null);
        userView1.setTag(COVER_ATTR_TAG, null);

        ImageView bookView2 = (ImageView) rewardCardB.findViewById(2131034604);
        bookView2.setImageBitmap(null);
        bookView2.setTag(COVER_ATTR_TAG, null);
        ImageView userView2 = (ImageView) rewardCardB.findViewById(2131034600);
        userView2.setImageBitmap(null);
        userView2.setTag(COVER_ATTR_TAG, null);

        ImageView bookView3 = (ImageView) rewardCardC.findViewById(2131034670);
        bookView3.setImageBitmap(null);
        bookView3.setTag(COVER_ATTR_TAG, null);
        ImageView userView3 = (ImageView) rewardCardC.findViewById(2131034666);
        userView3.setImageBitmap(null);
        userView3.setTag(COVER_ATTR_TAG, null);
    }

    /**
     * Builds the new-volumes row: each item stacks a publish-date label, the cover, a volume-name
     * badge, the title and categories.
     */
    private View createNewVolsSection(JSONObject params) {
        newVolsItemWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - verticalRowGap - (int) (app.displayMetrics.density * 24.0F);
        newVolsItemWidth = (int) (newVolsItemWidth / 3.0F);
        // Standard cover size, 300 x 450 px.
        newVolsItemHeight = (int) (newVolsItemWidth * COVER_ASPECT_RATIO);

        // create view
        LinearLayout layout = (LinearLayout) app.layoutInflater.inflate(R.layout.main_new_vols, contentLayout, false);
        layout.setTag(SECTION_TYPE_TAG, AD_TYPE_NEW_VOLS);
        layout.setTag(VERSION_TAG, AD_TYPE_NEW_VOLS + System.currentTimeMillis());

        newVolsItems = new ArrayList();
        // One-row grid stepping 36 + 300 = 336 px.
        newVolsScroller = new HorizontalImageGrid(
                newVolsItems,
                (RelativeLayout) layout.findViewById(2131034351),
                (kHorizontalScrollView) layout.findViewById(2131034406),
                horizontalRowGap + newVolsItemWidth,
                SCROLL_STEP_UNIT,
                app.displayMetrics.widthPixels,
                rollOptions,
                smallCornerOptions
        );

        bindNewVols(layout, params);

        return layout;
    }

    /**
     * Adds one item per new volume with a descriptor offset below its date label, then schedules
     * the grid.
     */
    private void bindNewVols(View view, JSONObject params) {
        LinearLayout bookLayout = (LinearLayout) view.findViewById(2131034403);

        try {
            // bind section name
            ((TextView) view.findViewById(2131034683)).setText(params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

            JSONArray itemOptions = params.getJSONArray(PARAM_TEXT_VALUE_DATA);
            int count = itemOptions.length();

            for (int i = 0; i < count; i++) {
                JSONObject itemOption = itemOptions.getJSONObject(i);
                int scrollWidth = i * (newVolsItemWidth + horizontalRowGap);

                String coverId = itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_COVER_IMG);
                String coverUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + coverId + "&type=book" + URL_SUFFIX_MIN250;

                LinearLayout itemView = new LinearLayout(app.activity);
                itemView.setOrientation(LinearLayout.VERTICAL);
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newVolsItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, horizontalRowGap, 0);
                    itemView.setLayoutParams(layoutParams);

                    itemView.setId(itemOption.getInt(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(2131034380, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_AUTHOR_NAME));
                    itemView.setTag(ITEM_INFO_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_ID));
                    itemView.setTag(COVER_ATTR_TAG, coverUrl);
                    itemView.setTag(SAVE_ID_TAG, "");
                    itemView.setTag(TITLE_TAG, itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                    itemView.setClickable(true);
                    itemView.setOnClickListener(bookClickListener);
                    itemView.setOnLongClickListener(bookLongClickListener);
                    // The date label is this item's first child and the cover area its second;
                    // this item uses the touch listener built with 1 instead of 0.
                    itemView.setOnTouchListener(rewardTouchListener);

                    TextView pubDateView = new TextView(app.activity);
                    {
                        // Label is 174 x 60 px with an 18 px bottom margin, so the cover starts 78
                        // px down. The descriptor below uses the same sum as its y offset, so
                        // changing these sizes means changing both places.
                        LinearLayout.LayoutParams pubDateParams = new LinearLayout.LayoutParams(rewardTextMarginEnd, tinyTextPadding * 4);
                        pubDateParams.setMargins(0, 0, 0, textValueMarginTop + textValueMarginTop);
                        pubDateParams.gravity = Gravity.CENTER_HORIZONTAL;

                        pubDateView.setLayoutParams(pubDateParams);

                        pubDateView.setTextSize(11f);
                        pubDateView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_lightblack));
                        pubDateView.setGravity(Gravity.CENTER);
                        pubDateView.setBackgroundResource(R.drawable.main_new_vols_pubdate_bk);

                        pubDateView.setText(itemOption.getString("pubDate"));
                    }
                    itemView.addView(pubDateView);

                    RelativeLayout cover = new RelativeLayout(app.activity);

                    // Cover area 300 x 450 px, reserved for the grid-drawn cover plus the fav
                    // strip.
                    cover.setLayoutParams(new LinearLayout.LayoutParams(newVolsItemWidth, newVolsItemHeight));

                    View overlay = new View(app.activity);
                    RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, verticalItemMinPadding);
                    overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    overlay.setLayoutParams(overlayParams);
                    overlay.setBackgroundResource(R.drawable.main_book_fav_cover);

                    cover.addView(overlay);

                    TextView textView = new TextView(app.activity);
                    RelativeLayout.LayoutParams favCountParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    favCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    favCountParams.setMargins(tinyTextPadding, 0, 0, cornerRoundRadius);
                    textView.setLayoutParams(favCountParams);
                    textView.setTextSize(10f);
                    textView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_main_fav));
                    textView.setMaxLines(1);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    textView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_FAV_COUNT) + " " + app.activity.getString(R.string.fav_count));

                    cover.addView(textView);

                    itemView.addView(cover);

                    TextView volNameView = new TextView(app.activity);
                    {
                        // Badge height 36 + 12 = 48 px, width fitted to the text.
                        LinearLayout.LayoutParams volNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, horizontalRowGap + cornerRoundRadius);
                        volNameParams.setMargins(0, textMarginSmall, 0, 0);
                        volNameView.setLayoutParams(volNameParams);

                        volNameView.setPadding(cornerRoundRadius, 0, cornerRoundRadius, 0);
                        volNameView.setTextSize(10f);
                        volNameView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_white));
                        volNameView.setGravity(Gravity.CENTER);
                        volNameView.setBackgroundResource(R.drawable.main_new_vols_volname_bk);
                        volNameView.setSingleLine();
                        volNameView.setMaxLines(1);
                        volNameView.setEllipsize(TextUtils.TruncateAt.END);

                        volNameView.setText(itemOption.getString("volName"));
                    }
                    itemView.addView(volNameView);

                    TextView nameView = new TextView(app.activity);
                    {
                        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        nameParams.setMargins(0, cornerRoundRadius, 0, 0);
                        nameView.setLayoutParams(nameParams);

                        nameView.setTextSize(13f);
                        nameView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_black));
                        nameView.setMaxLines(2);
                        nameView.setEllipsize(TextUtils.TruncateAt.END);

                        nameView.setText(itemOption.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME));

                        nameView.setLineSpacing(0f, HORIZONTAL_ROW_GAP_FACTOR);
                    }
                    itemView.addView(nameView);

                    TextView authorView = new TextView(app.activity);
                    {
                        authorView.setTextSize(11f);
                        authorView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
                        authorView.setMaxLines(1);
                        authorView.setSingleLine();
                        authorView.setEllipsize(TextUtils.TruncateAt.END);

                        JSONArray categoryArray = itemOption.getJSONArray(PARAM_TEXT_VALUE_LIST_ITEM_CATEGORY_ID);
                        int len = Math.min(3, categoryArray.length());
                        String categoryString = "";
                        for (int j = 0; j < len; j++) {
                            if (j + 1 == len) {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(j));
                            } else {
                                categoryString += app.settings.categories.names.get(categoryArray.getInt(j)) + " / ";
                            }
                        }
                        authorView.setText(categoryString);
                        authorView.setPadding(0, textValueMarginTop, 0, 0);
                    }
                    itemView.addView(authorView);

                    bookLayout.addView(itemView);

                    // cover sits below the publish date label
                    DisplayOptions delegate = new DisplayOptions(
                            scrollWidth,
                            tinyTextPadding * 4 + textValueMarginTop + textValueMarginTop,
                            newVolsItemWidth,
                            newVolsItemHeight,
                            coverUrl,
                            0
                    );
                    // Same stub, corner value and cache settings as the other non-ranking grids.
                    delegate.stubImageRes = R.drawable.main_book_bk;
                    delegate.aspectRatio = cornerRoundRadius;

                    delegate.setCacheInMemory(false);
                    delegate.setConsiderExif(false);

                    newVolsItems.add(delegate);
                }
            }

            // schedule load all views
            newVolsScroller.scheduleUpdate();
            // remember data version
            view.setTag(VERSION_TAG, params.getString(PARAM_TEXT_VALUE_VERSION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pause, resume and recycle pattern as the other one-row grids.
     */
    private void pauseNewVols(View view) {
        try {
            newVolsScroller.recycleViews();
        } catch (Exception e) {
        }
    }

    private void resumeNewVols(View view) {
        try {
            newVolsScroller.scheduleUpdate();
        } catch (Exception e) {
        }
    }

    private void recycleNewVols(View view) {
        try {
            newVolsScroller.recycleViews();
            newVolsItems.clear();

            ((ViewGroup) view.findViewById(2131034403)).removeAllViews();
            ((kHorizontalScrollView) view.findViewById(2131034406)).scrollTo(0, 0);

            newVolsScroller.invalidateCache();
        } catch (Exception e) {
        }
    }

    /**
     * Builds an ad banner sized by the default ratio; bindAd may change its height once the image
     * size is known.
     */
    private View createAdSection(JSONObject params) {
        // default image ratio (height / width)
        adAspect = 0.34848484f;
        // 1080 - 45 - 45 = 990 px wide, so 344 px tall at the default ratio.
        adContentWidth = app.displayMetrics.widthPixels - sectionSmallSideMargin - sectionSmallSideMargin;
        adHeight = (int) (adContentWidth * adAspect);
        // create view
        RelativeLayout adImage = (RelativeLayout) app.layoutInflater.inflate(R.layout.main_ad, contentLayout, false);
        // Container height adds 60 px below the image, 404 px in total at density 3.
        adImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adHeight + tinyTextPadding * 4));

        adImage.setOnClickListener(adClickListener);
        // Dims the first child, the image, while pressed.
        adImage.setOnTouchListener(new PressDimListener((ImageView) adImage.getChildAt(0)));
        adImage.setTag(SAVE_ID_TAG, "");
        adImage.setTag(TITLE_TAG, "");
        adImage.setTag(SECTION_TYPE_TAG, AD_TYPE_AD);
        adImage.setTag(VERSION_TAG, AD_TYPE_AD + System.currentTimeMillis());
        bindAd(adImage, params);
        return adImage;
    }

    /**
     * Shows or hides the sponsor label, fits the container to the image's ratio, loads the image
     * and stores link, name and version on the view.
     */
    private void bindAd(View view, JSONObject params) {
        try {
            String sectionName = params.getString(PARAM_TEXT_VALUE_LIST_ITEM_NAME);
            String sectionVersion = params.getString(PARAM_TEXT_VALUE_VERSION);
            JSONObject data = params.getJSONObject(PARAM_TEXT_VALUE_DATA);

            TextView sponsorView = (TextView) view.findViewById(2131034662);
            // The label shows only when "tag" exists and is not blank after trimming.
            if (data.has("tag")) {
                if (!data.getString("tag").trim().equals("")) {
                    sponsorView.setText(data.getString("tag"));
                    sponsorView.setVisibility(View.VISIBLE);
                } else {
                    sponsorView.setVisibility(View.GONE);
                }
            } else {
                sponsorView.setVisibility(View.GONE);
            }

            ImageView adImageView = (ImageView) view.findViewById(2131034356);

            // Both stay 0 unless "w" and "h" parse; a failure sets w to 0 so the default ratio is
            // used.
            int w = 0, h = 0;
            try {
                w = data.getInt("w");
                h = data.getInt("h");
            } catch (Exception e) {
                w = 0;
            }

            // determine image aspect
            float aspect;
            // Real ratio h / w; w 720 and h 360 give 0.5.
            if (w > 0 && h > 0) {
                aspect = (float) h / w;
            } else {
                aspect = adAspect;
            }

            // Height changes only when the ratio differs from the default by more than 0.001; 0.5
            // gives 495 + 60 = 555 px.
            if (Math.abs(aspect - adAspect) > 0.001) {
                // update ad container height
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) (adContentWidth * aspect) + tinyTextPadding * 4;
                view.setLayoutParams(lp);
            }
            String adUrl = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + data.getString("img") + "&type=recommend" + URL_SUFFIX_MIN700;
            // The URL is stored on the container so resumeAd can reload it after a pause.
            view.setTag(COVER_ATTR_TAG, adUrl);

            imageLoader.displayImage(
                    adUrl,
                    adImageView,
                    rollOptions
            );

            // The click target and title are stored for adClickListener.
            view.setTag(SAVE_ID_TAG, data.getString("url"));
            view.setTag(TITLE_TAG, sectionName);
            view.setTag(VERSION_TAG, sectionVersion);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the first child's bitmap; the URL tag stays.
     */
    private void pauseAd(View view) {
        try {
            ((ImageView) ((ViewGroup) view).getChildAt(0)).setImageBitmap(null);
        } catch (Exception e) {

        }
    }

    /**
     * Reloads from the stored URL; before any bind the tag is null and the exception is swallowed.
     */
    private void resumeAd(View view) {
        try {
            imageLoader.displayImage(
                    view.getTag(COVER_ATTR_TAG).toString(),
                    (ImageView) ((ViewGroup) view).getChildAt(0),
                    rollOptions
            );
        } catch (Exception e) {

        }
    }

    /**
     * Clears the bitmap, link and title but leaves the URL tag, which bindAd overwrites.
     */
    private void recycleAd(View view) {
        try {
            ((ImageView) ((ViewGroup) view).getChildAt(0)).setImageBitmap(null);
            view.setTag(TITLE_TAG, "");
            view.setTag(SAVE_ID_TAG, "");
        } catch (Exception e) {

        }
    }
}

/*
 * Shows the detail page for one book and keeps it in step with local favorites, downloads and
 * history. setBookInfo or setBookId sends the book info request for bookId. loadBook then turns
 * bookResponse and statsJson into the header, tags, badges, volume pager and image lists, and,
 * unless hideActions is set, starts the comment, suggestion, reward-user and image requests.
 * loadComments, loadRecommendations and loadReaders draw commentList, recommendBooks and
 * readerList into fixed slots; each first clears its old views when reloading is set. onHidden
 * drops bitmaps from views while their URLs stay in view tags, which onCovered uses to display
 * them again.
 */
package net.norlalin.keiko.page;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.comment.SpoilerDialog;
import net.norlalin.keiko.display.DateFormatter;
import net.norlalin.keiko.display.ParagraphIndenter;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.AppUtils;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.PressDimListener;
import net.norlalin.keiko.lib.kFlowLayout;
import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.lib.kSwipeRefreshLayout;
import net.norlalin.keiko.sync.FileReadThread;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class BookDetailPage extends Page {
    kSwipeRefreshLayout refreshLayout;
    TextView titleText;
    TextView nickText;
    private TextView signText;
    private TextView wordCountText;
    private TextView wordUnitText;
    private TextView hotCountText;
    private TextView hotUnitText;
    private TextView favCountText;
    private TextView favUnitText;
    private TextView updateTimeText;
    private TextView statusText;
    TextView aboutText;
    TextView commentTitleText;
    private TextView bookNameText;
    private TextView noBookHint;
    TextView favButton;
    private TextView readStateButton;
    TextView ownershipButton;
    TextView aboutMoreText;
    private TextView volumeTitleText;
    private TextView rewardMoreText;
    TextView commentActionText;
    ImageView coverView2;
    ImageView blurCoverView;
    ImageView authorAvatar;
    private ImageView backgroundView;
    ImageView playButton;
    ImageView secondaryImage;
    private ImageView moreButton;
    private ViewPager pagerView;
    private kScrollView scrollView;
    private RelativeLayout authorLayout;
    ArrayList pendingItems;
    Map tabTitles;
    private LinearLayout loadingLayout;
    private GifImageView loadingGif;
    private TextView loadingText;
    View[] volumeViews;
    int shareViewWidth;
    int bigRowHeight;
    int smallPadding;
    private int midPadding;
    int tinyPadding;
    int mediumPadding;
    int avatarSize;
    private int buttonSize;
    private int medalWidth;
    private int medalHeight;
    private TextView shareText;
    private TextView rewardText;
    private TextView ongoingBadge;
    private TextView completedBadge;
    private TextView signBadge2;
    private TextView signBadge3;
    private TextView signBadge4;
    private TextView signBadge9;
    private TextView signBadge8;
    TextView monthlyTicketText;
    TextView commentTotalText;
    TextView supportCountText;
    private TextView volumeCountText;
    TextView commentsTitleText;
    TextView commentHeaderText;
    private RelativeLayout detailLayout;
    private RelativeLayout ticketLayout;
    private RelativeLayout rewardLayout;
    private RelativeLayout commentHeaderLayout;
    private LinearLayout contentLayout;
    private LinearLayout commentsContainer;
    LinearLayout extraLayout;
    private LinearLayout recommendContainer;
    private LinearLayout readersContainer;
    private LinearLayout readerLayout;
    ImageView coverView1;
    int authorId;
    JSONObject bookJson;
    /**
     * Decoded cover bitmap that onCovered puts into whichever of coverView1 or coverView2 is
     * visible; trackPageEnd recycles it and sets it to null.
     */
    Bitmap coverBitmap;
    /**
     * Holds the avatar views of the comment rows built by loadComments, so onHidden, clearComments
     * and onCovered can reach them without walking commentsContainer; there is room for three.
     */
    private ImageView[] commentAvatars;
    int bookId;
    JSONObject ownershipJson;
    JSONObject bookResponse;
    JSONObject offlineBookJson;
    private int coverHeight;
    Animation showAnim;
    Animation hideAnim;
    private ArrayList imageUrls;
    private ArrayList imageTitles;
    FileReadThread fileReader;
    Bitmap bitmapCache;
    private JSONObject authorJson;
    JSONObject bookObject;
    JSONArray volumesArray;
    /**
     * Maps each chapter id to the id of its volume; loadBook rebuilds it on every load.
     */
    SparseIntArray chapterVolumes;
    /**
     * Maps each volume id to a JSONArray of that volume's chapter objects, each of which loadBook
     * tags with a "vid" field.
     */
    SparseArray volumeChapters;
    /**
     * Maps each volume id to its display name, filled in the same loop as volumeChapters.
     */
    SparseArray volumeNames;
    JSONObject statsJson;
    boolean statsReady;
    JSONObject commentJson;
    JSONArray recommendBooks;
    JSONArray recommendPriority;
    ArrayList illustrationUrls;
    ArrayList illustrationTitles;
    JSONArray readerList;
    /**
     * Keyed by user id; loadReaders looks up each entry of readerList here by its "uid" and reads
     * id, avatar and nick from the cached object.
     */
    SparseArray readerCache;
    JSONArray commentList;
    protected ImageLoader imageLoader;
    JSONObject bookStatusJson;
    ApiClient bookInfoApi;
    private ApiClient suggestApi;
    private ApiClient rewardApi;
    ApiClient commentApi;
    private ApiClient imageApi;
    DisplayImageOptions roundOptions;
    private DisplayImageOptions circleOptions;
    private DisplayImageOptions plainOptions;
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions coverOptionsRound;
    private DisplayImageOptions thumbOptions;
    private DisplayImageOptions thumbOptionsRound;
    private DisplayImageOptions medalOptions;
    kFlowLayout tagFlowLayout;
    private kFlowLayout artistFlowLayout;
    /**
     * statusBarView and statusBarParams stay null unless app.statusBarOverlap is set when
     * initBackButton runs.
     */
    private View statusBarView = null;
    int topInset = 0;
    private ViewGroup.LayoutParams statusBarParams = null;
    private final String baseUrl;
    DefaultHandler unlockHandler;
    private View.OnClickListener playClickListener;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener;
    ItemSelectCallback selectCallback;
    private View.OnClickListener coverClickListener;
    private View.OnClickListener starClickListener;
    private View.OnClickListener avatarClickListener;
    DefaultHandler ticketHandler;
    DefaultHandler rewardHandler;
    private PagerAdapter pagerAdapter;
    DefaultHandler bookHandler;
    /**
     * Once set by reloadBook, loadBook, loadRecommendations, loadReaders and loadComments each
     * clear the views they filled on the previous load before filling them again.
     */
    private boolean reloading;
    /**
     * Compared with each comment author's id in loadComments to decide whether the extra flag icon
     * is added to that row.
     */
    int viewerId;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener shareLoadListener;
    Bitmap shareBitmap;
    /**
     * URL of the image used for sharing: the cover URL from setBookInfo, replaced in loadBook by
     * the share picture or the default cover URL.
     */
    String shareImageUrl;
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener coverLoadListener;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener backgroundLoadListener;
    private View.OnClickListener volumeClickListener;
    private View.OnClickListener recommendClickListener;
    private View.OnClickListener commentClickListener;
    private View.OnClickListener likeClickListener;
    private View.OnClickListener catTagClickListener;
    private View.OnClickListener matchClickListener;
    private View.OnClickListener artistClickListener;
    /**
     * Cover URL given by setBookInfo; loadBook uses its "path" query parameter for volumes without
     * a cover and replaces it with the size-250 cover URL when the two differ.
     */
    String coverUrl;
    String bookName;
    /**
     * Set only through markOpenedFromSearch; while false, addFavorite and removeFavorite leave the
     * previous page alone.
     */
    private boolean openedFromSearch;
    boolean needsRefresh;
    /**
     * When true, loadBook skips the four side requests and hides the comment, reader, reward,
     * share and recommendation sections, showing noBookHint instead.
     */
    boolean hideActions;
    JsonResponseHandler bookInfoHandler;
    EventSink eventSink;
    private JsonResponseHandler suggestHandler;
    /**
     * loadBackground does nothing while this is empty.
     */
    String backgroundUrl;
    private JsonResponseHandler imageHandler;
    private DefaultHandler dialogHandler;
    private JsonResponseHandler rewardUsersHandler;
    private JsonResponseHandler commentsHandler;
    JsonResponseHandler favHandler;
    JsonResponseHandler readerHandler;
    JsonResponseHandler ticketStatHandler;
    JsonResponseHandler statHandler;
    JsonResponseHandler rankHandler;
    JsonResponseHandler supportHandler;
    JsonResponseHandler ownerStatHandler;

    /**
     * Creates every listener and response handler up front, each given a reference to this page,
     * so the same instances can be attached to views in initBackButton and loadBook. No view is
     * looked up here; that waits until initPage has run in initBackButton.
     */
    public BookDetailPage() {
        baseUrl = "http://media.example";
        unlockHandler = new CommentPoster(this);
        playClickListener = new RefreshClickListener(this);
        imageListener = new ImageLoadListener(this);
        selectCallback = new PurchaseCallback(this);
        coverClickListener = new VolumeCoverClickListener(this);
        starClickListener = new ItemClickListener(this);
        avatarClickListener = new CommentAvatarClickListener(this);
        ticketHandler = new RewardTicketAction(this);
        rewardHandler = new RewardUnitAction(this);
        pagerAdapter = new PageViewAdapter(this);
        bookHandler = new ReportBookHandler(this);
        reloading = false;
        viewerId = -1;
        shareLoadListener = new CoverImageLoadListener(this);
        shareBitmap = null;
        shareImageUrl = "";
        coverLoadListener = new BlurCoverLoadListener(this);
        backgroundLoadListener = new BlurBackgroundLoadListener(this);
        volumeClickListener = new ActionClickListener(this);
        recommendClickListener = new RecommendClickListener(this);
        commentClickListener = new ToolbarClickListener(this);
        likeClickListener = new CommentLikeClickListener(this);
        catTagClickListener = new FirstTextClickListener(this);
        matchClickListener = new SecondTextClickListener(this);
        artistClickListener = new ThirdTextClickListener(this);
        coverUrl = "";
        bookName = "";
        openedFromSearch = false;
        needsRefresh = false;
        hideActions = false;
        bookInfoHandler = new BookInfoResponseHandler(this);
        eventSink = new StatResponseHandler(this);
        suggestHandler = new RelatedBooksResponseHandler(this);
        backgroundUrl = "";
        imageHandler = new ImageListResponseHandler(this);
        dialogHandler = new RefreshAction(this);
        rewardUsersHandler = new CommentListResponseHandler(this);
        commentsHandler = new ItemListResponseHandler(this);
        favHandler = new DeleteItemCallback(this);
        readerHandler = new IncrementCountCallback(this);
        ticketStatHandler = new SupportCallback(this);
        statHandler = new FavoriteCallback(this);
        rankHandler = new BalanceUpdateCallback(this);
        supportHandler = new NoOpCallback(this);
        ownerStatHandler = new CancelFavoriteCallback(this);
    }

    @Override
    protected void initBackButton() {
        // initPage runs first because every root.findViewById below depends on the layout it
        // inflates.
        this.initPage(R.layout.page_book, "pBook", false);
        this.bookInfoApi = new ApiClient();
        this.suggestApi = new ApiClient();
        this.rewardApi = new ApiClient();
        this.commentApi = new ApiClient();
        this.imageApi = new ApiClient();
        // Handlers are given the activity as context before any request can use them.
        // bookInfoHandler is also told to keep the original body, and the comment and reward-user
        // handlers have decryption turned off.
        bookInfoHandler.setContext(app.activity);
        bookInfoHandler.keepOriginalBody();
        favHandler.setContext(app.activity);
        commentsHandler.setContext(app.activity);
        commentsHandler.disableDecryption();
        ownerStatHandler.setContext(app.activity);
        suggestHandler.setContext(app.activity);
        rewardUsersHandler.setContext(app.activity);
        rewardUsersHandler.disableDecryption();
        readerHandler.setContext(app.activity);
        ticketStatHandler.setContext(app.activity);
        imageLoader = ImageLoader.getInstance();
        // Five option sets are built no matter which mode is active. circleOptions,
        // coverOptionsRound and thumbOptionsRound round corners at 1, 30 and 40 dp; at density 3
        // those are 3, 90 and 120 px. medalOptions and plainOptions only cache and scale exactly.
        circleOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (app.displayMetrics.density * 1.0f))).build();
        plainOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();
        coverOptionsRound = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (app.displayMetrics.density * 30.0f))).build();
        thumbOptionsRound = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (app.displayMetrics.density * 40.0f))).build();
        medalOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();
        // With disableAnimation set, roundOptions, coverOptions and thumbOptions point at the same
        // objects as circleOptions, coverOptionsRound and thumbOptionsRound. Otherwise they add a
        // CoverFadeListener with 200 and the same density-scaled values (1, 30 and 40).
        if (app.settings.prefs.disableAnimation) {
            roundOptions = circleOptions;
            coverOptions = coverOptionsRound;
            thumbOptions = thumbOptionsRound;
        } else {
            roundOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 1.0F))).build();
            coverOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 30.0F))).build();
            thumbOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 40.0F))).build();
        }
        // The super call comes only after the image options exist and before any dimension or view
        // is set up.
        super.initBackButton();
        // All sizes are dp values scaled by density and truncated to int. At density 2:
        // shareViewWidth 110, smallPadding 10, mediumPadding 30, avatarSize 70, bigRowHeight 90,
        // tinyPadding 4, buttonSize 80, medal 104 by 36, so midPadding is 30 - 10 = 20.
        shareViewWidth = (int) (55 * app.displayMetrics.density);
        smallPadding = (int) (5 * app.displayMetrics.density);
        mediumPadding = (int) (15 * app.displayMetrics.density);
        avatarSize = (int) (35 * app.displayMetrics.density);
        bigRowHeight = (int) (45 * app.displayMetrics.density);
        tinyPadding = (int) (2 * app.displayMetrics.density);
        buttonSize = (int) (40 * app.displayMetrics.density);
        medalWidth = (int) (52 * app.displayMetrics.density);
        medalHeight = (int) (18 * app.displayMetrics.density);
        midPadding = mediumPadding - smallPadding;
        // four covers per row with 60dp of spacing, at a 2:3 aspect ratio
        coverHeight = (int) ((app.displayMetrics.widthPixels - app.displayMetrics.density * 60.0F) / 4.0F * 1.5F);
        readerCache = new SparseArray<>();
        commentAvatars = new ImageView[3];
        tagFlowLayout = (kFlowLayout) root.findViewById(2131034184);
        artistFlowLayout = (kFlowLayout) root.findViewById(2131034124);
        refreshLayout = (kSwipeRefreshLayout) root.findViewById(2131034447);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new BookDetailRefreshListener(this));
        // Moves the end position of the refresh spinner below the status bar plus 70 dp, but only
        // when the status bar overlaps the page and the notch check in AppUtils passes.
        if (app.statusBarOverlap) {
            if (AppUtils.hasHuaweiNotch(app.activity)) {
                refreshLayout.setProgressViewEndTarget(false, app.getStatusBarHeight() +
                        (int) (70 * app.displayMetrics.density));
            }
        }
        loadingLayout = (LinearLayout) root.findViewById(2131034417);
        loadingGif = (GifImageView) root.findViewById(2131034418);
        loadingText = (TextView) root.findViewById(2131034419);
        loadingText.setOnClickListener(new RetryClickListener(this));
        titleText = (TextView) root.findViewById(2131034455);
        nickText = (TextView) root.findViewById(2131034126);
        signText = (TextView) root.findViewById(2131034630);
        wordCountText = (TextView) root.findViewById(2131034733);
        wordUnitText = (TextView) root.findViewById(2131034735);
        hotCountText = (TextView) root.findViewById(2131034345);
        hotUnitText = (TextView) root.findViewById(2131034346);
        favCountText = (TextView) root.findViewById(2131034280);
        favUnitText = (TextView) root.findViewById(2131034281);
        updateTimeText = (TextView) root.findViewById(2131034694);
        statusText = (TextView) root.findViewById(2131034470);
        aboutText = (TextView) root.findViewById(2131034113);
        aboutText.setOnClickListener(new AboutClickListener(this));
        commentsTitleText = (TextView) root.findViewById(2131034171);
        commentHeaderText = (TextView) root.findViewById(2131034212);
        commentTitleText = (TextView) root.findViewById(2131034216);
        bookNameText = (TextView) root.findViewById(2131034683);
        noBookHint = (TextView) root.findViewById(2131034471);
        monthlyTicketText = (TextView) root.findViewById(2131034680);
        monthlyTicketText.getViewTreeObserver().addOnGlobalLayoutListener(
                new TopBarLayoutOnceListener(this));
        commentTotalText = (TextView) root.findViewById(2131034214);
        commentTotalText.getViewTreeObserver().addOnGlobalLayoutListener(
                new BottomBarLayoutOnceListener(this));
        supportCountText = (TextView) root.findViewById(2131034172);
        supportCountText.getViewTreeObserver().addOnGlobalLayoutListener(
                new SideBarLayoutOnceListener(this));
        authorLayout = (RelativeLayout) root.findViewById(2131034130);
        authorAvatar = (ImageView) root.findViewById(2131034129);
        authorLayout.setOnTouchListener(new PressDimListener(authorAvatar));
        authorLayout.setOnClickListener(new TagClickListener(this));
        ongoingBadge = (TextView) root.findViewById(2131034473);
        completedBadge = (TextView) root.findViewById(2131034288);
        signBadge2 = (TextView) root.findViewById(2131034631);
        signBadge3 = (TextView) root.findViewById(2131034632);
        signBadge4 = (TextView) root.findViewById(2131034633);
        signBadge9 = (TextView) root.findViewById(2131034640);
        signBadge8 = (TextView) root.findViewById(2131034639);
        volumeCountText = (TextView) root.findViewById(2131034714);
        commentsTitleText = (TextView) root.findViewById(2131034171);
        favButton = (TextView) root.findViewById(2131034115);
        favButton.setOnClickListener(new FavoriteClickListener(this));
        readStateButton = (TextView) root.findViewById(2131034243);
        readStateButton.setOnClickListener(new SubmitClickListener(this));
        ownershipButton = (TextView) root.findViewById(2131034648);
        ownershipButton.setOnClickListener(new ReaderProgressListener(this));
        aboutMoreText = (TextView) root.findViewById(2131034114);
        aboutMoreText.setOnClickListener(new AboutMoreClickListener(this));
        volumeTitleText = (TextView) root.findViewById(2131034716);
        volumeTitleText.setOnClickListener(new VolumeTitleClickListener(this));
        rewardMoreText = (TextView) root.findViewById(2131034174);
        rewardMoreText.setOnClickListener(new RewardMoreClickListener(this));
        commentActionText = (TextView) root.findViewById(2131034217);
        commentActionText.setOnClickListener(new WriteCommentClickListener(this));
        shareText = (TextView) root.findViewById(2131034218);
        shareText.setOnClickListener(new ShareClickListener(this));
        rewardText = (TextView) root.findViewById(2131034653);
        rewardText.setOnClickListener(new RewardTextClickListener(this));
        moreButton = (ImageView) root.findViewById(2131034654);
        moreButton.setOnClickListener(new MoreButtonClickListener(this));
        detailLayout = (RelativeLayout) root.findViewById(2131034623);
        detailLayout.setOnClickListener(new DetailClickListener(this));
        ticketLayout = (RelativeLayout) root.findViewById(2131034676);
        ticketLayout.setOnClickListener(new TicketClickListener(this));
        rewardLayout = (RelativeLayout) root.findViewById(2131034170);
        rewardLayout.setOnClickListener(new RewardClickListener(this));
        commentHeaderLayout = (RelativeLayout) root.findViewById(2131034211);
        commentHeaderLayout.setOnClickListener(new CommentHeaderClickListener(this));
        contentLayout = (LinearLayout) root.findViewById(2131034168);
        commentsContainer = (LinearLayout) root.findViewById(2131034215);
        extraLayout = (LinearLayout) root.findViewById(2131034684);
        recommendContainer = (LinearLayout) root.findViewById(2131034652);
        readersContainer = (LinearLayout) root.findViewById(2131034173);
        readerLayout = (LinearLayout) root.findViewById(2131034693);
        readerLayout.setOnClickListener(new ReaderProgressListener(this));
        RelativeLayout starLayout1 = (RelativeLayout) root.findViewById(2131034176);
        starLayout1
                .setOnTouchListener(new PressDimListener((ImageView) starLayout1.getChildAt(0)));
        RelativeLayout starLayout2 = (RelativeLayout) root.findViewById(2131034177);
        starLayout2
                .setOnTouchListener(new PressDimListener((ImageView) starLayout2.getChildAt(0)));
        RelativeLayout starLayout3 = (RelativeLayout) root.findViewById(2131034178);
        starLayout3
                .setOnTouchListener(new PressDimListener((ImageView) starLayout3.getChildAt(0)));
        RelativeLayout starLayout4 = (RelativeLayout) root.findViewById(2131034179);
        starLayout4
                .setOnTouchListener(new PressDimListener((ImageView) starLayout4.getChildAt(0)));
        RelativeLayout starLayout5 = (RelativeLayout) root.findViewById(2131034180);
        starLayout5
                .setOnTouchListener(new PressDimListener((ImageView) starLayout5.getChildAt(0)));
        starLayout1.setOnClickListener(starClickListener);
        starLayout2.setOnClickListener(starClickListener);
        starLayout3.setOnClickListener(starClickListener);
        starLayout4.setOnClickListener(starClickListener);
        starLayout5.setOnClickListener(starClickListener);
        coverView1 = (ImageView) root.findViewById(2131034485);
        coverView2 = (ImageView) root.findViewById(2131034486);
        blurCoverView = (ImageView) root.findViewById(2131034229);
        blurCoverView.setOnClickListener(new CoverClickListener(this));
        backgroundView = (ImageView) root.findViewById(2131034437);
        playButton = (ImageView) root.findViewById(2131034141);
        playButton.setOnClickListener(playClickListener);
        secondaryImage = (ImageView) root.findViewById(2131034142);
        pendingItems = new ArrayList<>();
        backgroundView.setOnClickListener(new BackgroundClickListener(this));
        // A LinkedHashMap keeps insertion order; the single entry maps key 1 to the report string.
        tabTitles = new LinkedHashMap<>();
        tabTitles.put(1, app.activity.getString(R.string.report));
        pagerView = (ViewPager) root.findViewById(2131034717);
        // The pager starts with no adapter and gets pagerAdapter only after loadBook has inflated
        // at least one volume view.
        pagerView.setAdapter(null);
        scrollView = (kScrollView) root.findViewById(2131034589);
        scrollView.setScrollListener(new ScrollAlphaListener(this));
        // When the page draws under the status bar, the status bar spacer, both cover views and
        // the content view grow by the status bar height, and the loading layout moves down to 215
        // dp plus that height. Example: a 72 px status bar at density 3 puts the loading layout
        // 645 + 72 = 717 px from the top.
        if (app.statusBarOverlap) {
            topInset = (int) (app.displayMetrics.density * 10.0F);
            statusBarView = root.findViewById(2131034586);
            statusBarParams = statusBarView.getLayoutParams();
            statusBarParams.height = app.getStatusBarHeight();
            statusBarView.setLayoutParams(statusBarParams);
            statusBarView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams csl1 = coverView1.getLayoutParams();
            csl1.height = csl1.height + app.getStatusBarHeight();
            coverView1.setLayoutParams(csl1);
            ViewGroup.LayoutParams csl2 = coverView2.getLayoutParams();
            csl2.height = csl2.height + app.getStatusBarHeight();
            coverView2.setLayoutParams(csl2);
            View contentView = root.findViewById(2131034685);
            ViewGroup.LayoutParams csl3 = contentView.getLayoutParams();
            csl3.height += app.getStatusBarHeight();
            contentView.setLayoutParams(csl3);
            contentView.setPadding(0, app.getStatusBarHeight(), 0, 0);
            FrameLayout.LayoutParams fl1 = (FrameLayout.LayoutParams) loadingLayout
                    .getLayoutParams();
            fl1.setMargins(0, (int) (215 * app.displayMetrics.density) + app.getStatusBarHeight(), 0, 0);
            loadingLayout.setLayoutParams(fl1);
        }
        // Starts as an empty array so clearBookViews, reloadVolumeCovers and onHidden can loop
        // over it before any book has loaded.
        volumeViews = new View[0];
        bookJson = new JSONObject();
        illustrationUrls = new ArrayList<>();
        illustrationTitles = new ArrayList<>();
        showAnim = AnimationUtils.loadAnimation(app.activity, R.anim.fade_in);
        showAnim.setDuration(200L);
        hideAnim = AnimationUtils.loadAnimation(app.activity, R.anim.fade_out);
        // fillAfter keeps the faded-out state once the hide animation ends. Both animations drop
        // to zero duration when animations are turned off.
        hideAnim.setFillAfter(true);
        hideAnim.setDuration(200L);
        if (app.settings.prefs.disableAnimation) {
            showAnim.setDuration(0L);
            hideAnim.setDuration(0L);
        }
        showAnim.setAnimationListener(new ShowAnimationListener(this));
        hideAnim.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * The tag argument is not used; the lists passed on are the cover and volume cover lists that
     * loadBook builds, so they are set only after loadBook has run.
     */
    void showImages(String tag) {
        app.bookmarkStore.showImages(bookName, imageUrls, imageTitles);
    }

    /**
     * Stores bookJson as the local favorite record for bookId, and queues a fetch for that book
     * unless silent is true.
     */
    void addFavorite(boolean silent) {
        app.settings.favorites.putRecord(bookId, bookJson);
        if (!silent) {
            app.settings.favorites.queueFetch(bookId);
        }
        // The badge on the previous page is updated only after markOpenedFromSearch() has set
        // openedFromSearch. If the previous page is not a BookSearchPage, the cast fails and the
        // exception is swallowed.
        if (openedFromSearch) {
            try {
                ((BookSearchPage) app.getPreviousPage()).setFavoriteBadge(bookId, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Mirror of addFavorite: drops the local record, queues a push unless silent, and clears the
     * badge on the search page it came from.
     */
    void removeFavorite(boolean silent) {
        app.settings.favorites.removeRecord(bookId);
        if (!silent) {
            app.settings.favorites.queuePush(bookId);
        }
        if (openedFromSearch) {
            try {
                ((BookSearchPage) app.getPreviousPage()).setFavoriteBadge(bookId, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Puts a right margin on shareView so its center sits near the middle of its parent, less half
     * of shareViewWidth and smallPadding, plus 1 dp, and never below zero. Example at density 2:
     * parent 400, shareViewWidth 110, smallPadding 10, view width 60 gives (400 - 110 + 10) / 2 =
     * 150, minus 30, plus 2, so the margin is 122 px.
     */
    void alignShareView(View shareView) {
        float pad = Math.max((((RelativeLayout) shareView.getParent()).getWidth()
                - shareViewWidth + smallPadding) / 2.0F
                - shareView.getWidth() / 2.0F + app.displayMetrics.density, 0.0F);
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams)
                shareView.getLayoutParams();
        rl1.setMargins(0, 0, (int) pad, 0);
        shareView.setLayoutParams(rl1);
    }

    /**
     * Raises reloading so the load methods clear their old views, then sends the same book info
     * request again for the current bookId.
     */
    final void reloadBook() {
        reloading = true;
        setBookId(bookId);
    }

    /**
     * Expects bookResponse and statsJson to be set. Any exception that escapes the inner try
     * blocks ends the rest of the method, leaving later views unfilled; hideLoading still runs at
     * the end.
     */
    final void loadBook() {
        try {
            if (reloading) {
                clearBookViews();
            }
            // updateStats runs before bookJson gets its "name" field on a first load, so history
            // is saved there only on later loads; see the history check near the end of this
            // method.
            updateStats();
            updateOwnershipButton();
            clearOwnership();
            imageUrls = new ArrayList<>();
            imageTitles = new ArrayList<>();
            // With preferOffline set and an offline copy present, the author comes from the
            // offline copy, while bookObject below still comes from bookResponse.
            if (app.settings.settings.preferOffline && offlineBookJson != null) {
                authorJson = offlineBookJson.getJSONObject("book").getJSONObject("author");
            } else {
                authorJson = bookResponse.getJSONObject("book").getJSONObject("author");
            }
            authorId = authorJson.getInt("id");
            bookObject = bookResponse.getJSONObject("book");
            // The large cover goes in first, so it is always the first image shown; volume covers
            // are appended after it in the volume loop further down.
            imageUrls.add("https://images.example/v1/image/jump?X-DEVICE=1&path="
                    + bookObject.getString("cover") + "&type=book&size=min1200good");
            imageTitles.add(
                    app.activity.getString(R.string.book_cover) + " - " + bookName);
            volumesArray = bookObject.getJSONArray("vols");
            chapterVolumes = new SparseIntArray();
            volumeChapters = new SparseArray<>();
            volumeNames = new SparseArray<>();
            int volumeCount = volumesArray.length();
            String defaultCover = "https://images.example/v1/image/jump?X-DEVICE=1&path="
                    + bookObject.getString("cover") + "&type=book&size=min250";
            // Each volume has its own try, so a malformed volume is skipped while the entries
            // already stored for it stay in the maps and later volumes still load.
            for (int i = 0; i < volumeCount; i++) {
                try {
                    JSONObject volume = volumesArray.getJSONObject(i);
                    volumeNames.put(volume.getInt("id"), volume.getString("name"));
                    // A volume with an empty cover gets the "path" query parameter of coverUrl, or
                    // of the default cover URL if coverUrl is empty, so every volume has a cover
                    // path for the pager.
                    if (volume.getString("cover").equals("")) {
                        volume.put("cover", Uri.parse(coverUrl.equals("") ?
                                defaultCover : coverUrl).getQueryParameter("path"));
                        volumesArray.put(i, volume);
                    }
                    volumeChapters.put(volume.getInt("id"), new JSONArray());
                    JSONArray chapters = volume.getJSONArray("chaps");
                    int chapterCount = chapters.length();
                    for (int j = 0; j < chapterCount; j++) {
                        JSONObject chapter = chapters.getJSONObject(j);
                        // Each chapter object is changed in place to carry its volume id, and the
                        // same object is also appended to that volume's array in volumeChapters.
                        chapter.put("vid", volume.getInt("id"));
                        chapterVolumes.put(chapter.getInt("id"), volume.getInt("id"));
                        ((JSONArray) volumeChapters.get(volume.getInt("id"))).put(chapter);
                    }
                } catch (Exception ignored) {
                }
            }
            // Comments are asked for as the top 3 by count, to match the three slots in
            // commentAvatars. Suggestions are limited to 4 and reward users to 5, matching the
            // fixed slots that loadRecommendations and loadReaders fill.
            if (!this.hideActions) {
                commentTitleText.setVisibility(View.VISIBLE);
                commentApi.requestByName("commentItems",
                        "{\"id\":" + this.bookId +
                                ",\"type\":\"book\",\"page\":1,\"pageSize\":3,\"sort\":\"count\",\"sub\":0}",
                        commentsHandler);
                suggestApi.requestByName(
                        "suggestBooks", "{\"bid\":" + this.bookId + ",\"pageSize\":4}",
                        suggestHandler);
                rewardApi.requestByName(
                        "rewardUsers",
                        "{\"bid\":" + this.bookId + ",\"page\":1,\"pageSize\":5}",
                        rewardUsersHandler);
                imageApi.requestByName("bookImages", "{\"bid\":" + bookId + "}",
                        imageHandler);
                readersContainer.setVisibility(View.VISIBLE);
                ((RelativeLayout) commentsTitleText.getParent()).setVisibility(View.VISIBLE);
                ((RelativeLayout) commentHeaderText.getParent()).setVisibility(View.VISIBLE);
                ((RelativeLayout) rewardText.getParent()).setVisibility(View.VISIBLE);
                shareText.setVisibility(View.VISIBLE);
                recommendContainer.setVisibility(View.VISIBLE);
                commentsContainer.setVisibility(View.VISIBLE);
                noBookHint.setVisibility(View.GONE);
                try {
                    // The book JSON is written to disk only for books that have a download task,
                    // using the same source that was chosen for the author. Afterwards the sync
                    // downloader looks for queued chapters if it is idle. Write failures are ignored.
                    if (app.settings.downloads.books.containsKey(bookId)) {
                        if (app.settings.settings.preferOffline && offlineBookJson != null) {
                            app.bootstrap.writeText(
                                    new File(app.bootstrap.getCacheDir() + "/" + bookId + "/book"),
                                    offlineBookJson.toString());
                        } else {
                            app.bootstrap.writeText(
                                    new File(app.bootstrap.getCacheDir() + "/" + bookId + "/book"),
                                    bookResponse.toString());
                        }
                        if (app.statusPoller.idle) {
                            app.statusPoller.reset();
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                commentTitleText.setVisibility(View.GONE);
                readersContainer.setVisibility(View.GONE);
                ((RelativeLayout) commentsTitleText.getParent()).setVisibility(View.GONE);
                ((RelativeLayout) commentHeaderText.getParent()).setVisibility(View.GONE);
                ((RelativeLayout) rewardText.getParent()).setVisibility(View.GONE);
                shareText.setVisibility(View.GONE);
                recommendContainer.setVisibility(View.GONE);
                commentsContainer.setVisibility(View.GONE);
                noBookHint.setVisibility(View.VISIBLE);
            }
            // bookId is replaced from the response only after the requests above were built with
            // the id that was requested.
            bookId = bookObject.getInt("id");
            String authorImageUrl = "https://images.example/v1/image/jump?X-DEVICE=1&path="
                    + authorJson.getString("avatar") + "&type=avatar&size=min80";
            nickText.setText(authorJson.getString("nick"));
            signText.setText(authorJson.getString("sign"));
            bookName = bookObject.getString("name");
            bookNameText.setText(bookName);
            titleText.setText(bookName);
            aboutText.setText(
                    ParagraphIndenter.indentParagraphs(bookObject.getString("about")));
            // A category id that is missing from the local names table gets no tag. Each tag's
            // view id is its category id, so the shared catTagClickListener can tell the tags
            // apart.
            JSONArray categories = bookObject.getJSONArray("cat");
            int catCount = categories.length();
            for (int i = 0; i < catCount; i++) {
                String catName = app.settings.categories.names
                        .get(categories.getInt(i));
                if (catName != null) {
                    TextView catText = new TextView(app.activity);
                    catText.setPadding(smallPadding, smallPadding, smallPadding,
                            smallPadding);
                    catText.setTextSize(12.0F);
                    catText.setTextColor(ContextCompat.getColor(app.activity, R.color.link));
                    catText.setClickable(true);
                    catText.setText(catName);
                    catText.setOnClickListener(catTagClickListener);
                    catText.setId(categories.getInt(i));
                    tagFlowLayout.addView(catText);
                }
            }
            if (bookObject.has("match")) {
                try {
                    JSONObject matchObj = bookObject.getJSONObject("match");
                    matchObj.length();
                    // Each key of "match" is used as the view id and must parse as an integer. A
                    // key that does not parse throws and ends the loop, so the tags after it are
                    // not added.
                    for (Iterator itMatch = matchObj.keys(); itMatch.hasNext(); ) {
                        String matchName = itMatch.next().toString();
                        JSONObject matchItem = matchObj.getJSONObject(matchName);
                        TextView matchText = new TextView(app.activity);
                        matchText.setPadding(smallPadding, smallPadding, smallPadding,
                                smallPadding);
                        matchText.setTextSize(12.0F);
                        matchText.setTextColor(ContextCompat.getColor(app.activity, R.color.link));
                        matchText.setClickable(true);
                        matchText.setText(matchItem.getString("name"));
                        matchText.setOnClickListener(matchClickListener);
                        matchText.setId(Integer.valueOf(matchName).intValue());
                        tagFlowLayout.addView(matchText);
                    }
                } catch (Exception ignored) {
                }
            }
            // Artist names are split on the full-width semicolon. Parts that are blank after
            // trimming are skipped, so "A；；B" yields two tags.
            String artistNames = bookObject.getString("artist");
            for (String artistName : artistNames.split("\uff1b")) {
                if (!artistName.trim().equals("")) {
                    TextView artistText = new TextView(app.activity);
                    artistText.setPadding(smallPadding, smallPadding, smallPadding,
                            smallPadding);
                    artistText.setTextSize(12.0F);
                    artistText.setTextColor(ContextCompat.getColor(app.activity, R.color.link));
                    artistText.setClickable(true);
                    artistText.setText(artistName);
                    artistText.setOnClickListener(artistClickListener);
                    artistFlowLayout.addView(artistText);
                }
            }
            // The whole tag row, and the artist row below, is hidden when nothing was added, for
            // example when no category id resolved and there was no "match" object.
            if (tagFlowLayout.getChildCount() == 0) {
                ((LinearLayout) tagFlowLayout.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) tagFlowLayout.getParent()).setVisibility(View.VISIBLE);
            }
            if (artistFlowLayout.getChildCount() == 0) {
                ((LinearLayout) artistFlowLayout.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) artistFlowLayout.getParent())
                        .setVisibility(View.VISIBLE);
            }
            // formatCount returns a number and a unit as two strings; the unit is joined with the
            // word-count suffix, for example a number in [0] and a unit plus the suffix in [1].
            String[] wordParts = app.webNavigator.formatCount(bookObject.getInt("words"));
            wordCountText.setText(wordParts[0]);
            wordUnitText.setText(wordParts[1] +
                    app.activity.getString(R.string.zi));
            // Exactly one sign badge becomes visible for the values 2, 3, 4, 8 and 9; any other
            // value shows none. clearBookViews hides them all again on reload.
            switch (bookObject.getInt("sign")) {
                case 2:
                    signBadge2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    signBadge3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    signBadge4.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    signBadge8.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    signBadge9.setVisibility(View.VISIBLE);
                    break;
            }
            // Status 0 shows completedBadge and 1 shows ongoingBadge; other values show neither.
            switch (bookObject.getInt("status")) {
                case 0:
                    completedBadge.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    ongoingBadge.setVisibility(View.VISIBLE);
                    break;
            }
            // Ticket and reward layouts are hidden here when statsJson says they are unavailable;
            // nothing in this method shows them again.
            if (!statsJson.getBoolean("can_ticket")) {
                ticketLayout.setVisibility(View.GONE);
            }
            if (!statsJson.getBoolean("can_reward")) {
                rewardLayout.setVisibility(View.GONE);
            }
            contentLayout.setVisibility(View.VISIBLE);
            // The posted task runs after the next layout pass, once the now visible content has
            // sizes.
            ticketLayout.post(new ViewRefreshTask(this));
            statusText.setText(
                    bookObject.getString("nstv") + " " + bookObject.getString("nstc"));
            // update_at is in seconds, so it is scaled to milliseconds for the formatter;
            // 1700000000 becomes 1700000000000.
            updateTimeText.setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm",
                    bookObject.getLong("update_at") * 1000L));
            // With no volumes, the volume header row and the pager are hidden and volumeViews
            // keeps its previous contents.
            volumeCount = volumesArray.length();
            if (volumeCount == 0) {
                ((RelativeLayout) volumeTitleText.getParent()).setVisibility(View.GONE);
                pagerView.setVisibility(View.GONE);
            } else {
                // The placeholder "A" in the volume count string is replaced by the count, so
                // three volumes turn "A" into "3".
                volumeCountText.setText(app.activity.getString(R.string.vol_count)
                        .replace("A", "" + volumeCount));
                volumeViews = new View[volumeCount];
                for (int i = 0; i < volumeCount; i++) {
                    JSONObject volume = volumesArray.getJSONObject(i);
                    volumeViews[i] = app.layoutInflater
                            .inflate(R.layout.vol_box, pagerView, false);
                    // The view id is the volume id, so volumeClickListener can find the volume
                    // from the clicked view.
                    volumeViews[i].setId(volume.getInt("id"));
                    volumeViews[i].setClickable(true);
                    volumeViews[i].setOnClickListener(volumeClickListener);
                    ImageView volumeCover = (ImageView) volumeViews[i].findViewById(2131034229);
                    volumeCover.setOnClickListener(coverClickListener);
                    String volumeCoverUrl = "https://images.example/v1/image/jump?X-DEVICE=1&path="
                            + volume.getString("cover") + "&type=book&size=min1200good";
                    // Large volume cover URLs are added only if not already present, so two
                    // volumes sharing one cover add one image and one title.
                    if (imageUrls.indexOf(volumeCoverUrl) == -1) {
                        imageUrls.add(volumeCoverUrl);
                        imageTitles.add(volume.getString("name") + " " +
                                app.activity.getString(R.string.cover) +
                                " - " + bookName);
                    }
                    String volumeCoverUrlSmall = "https://images.example/v1/image/jump?X-DEVICE=1&path="
                            + volume.getString("cover") + "&type=book&size=min250";
                    // The small cover URL is kept in a tag rather than loaded here;
                    // reloadVolumeCovers and onCovered read it back to display it.
                    volumeCover.setTag(2131034381, volumeCoverUrlSmall);
                    ((TextView) volumeViews[i].findViewById(2131034683))
                            .setText(volume.getString("name"));
                    TextView artistText = (TextView)
                            volumeViews[i].findViewById(2131034124);
                    if (volume.getString("artist").equals("")) {
                        artistText.setVisibility(View.GONE);
                    } else {
                        artistText.setText(app.activity.getString(R.string.artist) +
                                " " + volume.getString("artist"));
                    }
                    TextView volumeAbout = (TextView)
                            volumeViews[i].findViewById(2131034113);
                    volumeAbout.setText(ParagraphIndenter
                            .indentParagraphs(volume.getString("about")));
                    // Each volume's about text gets its own layout hook, given the view it
                    // measures.
                    volumeAbout.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewLayoutHook(this, volumeAbout));
                }
                pagerView.setAdapter(pagerAdapter);
            }
            // Loads every volume cover from the URL stored in its tag, which the loop above has
            // just set for each new view.
            reloadVolumeCovers();
            authorAvatar.setTag(2131034381, authorImageUrl);
            imageLoader.displayImage(authorImageUrl, authorAvatar, coverOptions);
            // bookJson is the record shared with favorites and history; its fields are copied from
            // the response on each load.
            bookJson.put("cover", bookObject.getString("cover"));
            bookJson.put("author", authorJson.getString("nick"));
            bookJson.put("words", bookObject.getInt("words"));
            bookJson.put("name", bookObject.getString("name"));
            bookJson.put("about", bookObject.getString("about"));
            // "up" keeps the update time in seconds; "__up__" holds the local time of this load in
            // milliseconds.
            bookJson.put("up", bookObject.getInt("update_at"));
            bookJson.put("mup", 0);
            bookJson.put("__up__", System.currentTimeMillis());
            bookJson.put("id", bookId);
            bookJson.put("artist", bookObject.getString("artist"));
            bookJson.put("nstv", bookObject.getString("nstv"));
            bookJson.put("nstc", bookObject.getString("nstc"));
            // updateStats puts "hot" into bookJson and this method puts "name", and each saves
            // history only if the other's field is present, so history is written once both are in
            // bookJson and not while incognito.
            if (!app.settings.settings.incognito && bookJson.has("hot")) {
                app.settings.saveHistory(bookJson);
            }
            // The blurred cover is reloaded only when the URL changes, so a reload of the same
            // book does not fetch it again.
            if (!coverUrl.equals(defaultCover)) {
                coverUrl = defaultCover;
                imageLoader.displayImage(coverUrl, blurCoverView, roundOptions,
                        coverLoadListener);
            }
            // A share object with a blank picture leaves shareImageUrl as it was; only a missing
            // share object falls back to the cover URL.
            if (bookObject.has("share")) {
                if (!bookObject.getJSONObject("share").getString("pic").trim().equals("")) {
                    app.bootstrap.deleteSharePic();
                    shareImageUrl = bookObject.getJSONObject("share").getString("pic");
                    imageLoader.loadImage(shareImageUrl, shareLoadListener);
                }
            } else {
                shareImageUrl = coverUrl;
            }
        } catch (Exception ignored) {
        }
        hideLoading();
    }

    /**
     * Resets everything loadBook adds or shows: tags, badges, the author avatar, volume covers and
     * the pager adapter. The views in volumeViews stay until loadBook replaces the array.
     */
    private void clearBookViews() {
        tagFlowLayout.removeAllViews();
        artistFlowLayout.removeAllViews();
        signBadge2.setVisibility(View.GONE);
        signBadge3.setVisibility(View.GONE);
        signBadge4.setVisibility(View.GONE);
        signBadge9.setVisibility(View.GONE);
        signBadge8.setVisibility(View.GONE);
        completedBadge.setVisibility(View.GONE);
        ongoingBadge.setVisibility(View.GONE);
        authorAvatar.setImageBitmap(null);
        int volumeCount = volumeViews.length;
        for (int i = 0; i < volumeCount; i++) {
            ImageView volumeCover = (ImageView)
                    volumeViews[i].findViewById(2131034229);
            volumeCover.setImageBitmap(null);
        }
        pagerView.setAdapter(null);
    }

    /**
     * Needs the cover URL tag on every entry of volumeViews; loadBook sets it on each view it
     * inflates.
     */
    private void reloadVolumeCovers() {
        int viewCount = volumeViews.length;
        for (int i = 0; i < viewCount; i++) {
            ImageView volumeCover = (ImageView)
                    volumeViews[i].findViewById(2131034229);
            imageLoader.displayImage(volumeCover.getTag(2131034381).toString(),
                    volumeCover, roundOptions);
        }
    }

    /**
     * The favorite state in statsJson is overwritten from the local favorites before the button is
     * drawn. If statsJson is null, the exception is swallowed and the button stays as it was.
     */
    final void updateFavButton() {
        try {
            statsJson.put("is_fav", app.settings.favorites.isActive(bookId));
            favButton.setEnabled(true);
            if (statsJson.getBoolean("is_fav")) {
                favButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_favb, 0, 0);
                favButton.setTextColor(ContextCompat.getColor(app.activity, R.color.kpink));
                favButton.setText(app.activity.getString(R.string.is_fav));
                // The tag holds the action a press would take next: "0" while the book is a
                // favorite and "1" while it is not.
                favButton.setTag("0");
            } else {
                favButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_nofav, 0, 0);
                favButton.setTextColor(
                        ContextCompat.getColor(app.activity, R.color.textcolor_lightlightblack));
                favButton.setText(app.activity.getString(R.string.fav));
                favButton.setTag("1");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the download state of bookId to an icon, color and label. Any state other than -1, 0,
     * 1, 2 and 3 leaves the button unchanged.
     */
    private void updateReadStateButton() {
        switch (app.settings.downloads.getBookState(bookId)) {
            case -1:
                readStateButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_nodownload, 0, 0);
                readStateButton.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_lightlightblack));
                readStateButton
                        .setText(app.activity.getString(R.string.download));
                break;
            // States 0 and 3 both show the in-progress look.
            case 0:
            case 3:
                readStateButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_download_ing, 0, 0);
                readStateButton.setTextColor(ContextCompat.getColor(app.activity, R.color.kblue));
                readStateButton
                        .setText(app.activity.getString(R.string.download_ing));
                break;
            case 1:
                readStateButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_download_ed, 0, 0);
                readStateButton.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_green));
                readStateButton
                        .setText(app.activity.getString(R.string.download_ed));
                break;
            case 2:
                readStateButton.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_download_fail, 0, 0);
                readStateButton.setTextColor(ContextCompat.getColor(app.activity, R.color.hot_bk));
                readStateButton.setText(app.activity.getString(R.string.download_fail));
                break;
        }
    }

    /**
     * Ignores changes for other books, so only this page's book updates the download button.
     */
    public void onBookChanged(int bookId) {
        if (bookId != this.bookId) {
            return;
        }
        updateReadStateButton();
    }

    /**
     * A favorite record for bookId chooses the "continue" label; without one the button reads
     * "start".
     */
    private void updateOwnershipButton() {
        ownershipJson = app.settings.favorites.getRecord(bookId);
        if (ownershipJson != null) {
            ownershipButton
                    .setText(app.activity.getString(R.string.continue_read));
        } else {
            ownershipButton.setText(
                    app.activity.getString(R.string.start_read));
        }
    }

    private void clearOwnership() {
        app.settings.favorites.clearNewDot(bookId);
    }

    /**
     * Every value comes from statsJson, so it must be set first; a missing key stops the remaining
     * counts from being updated.
     */
    private void updateStats() {
        try {
            updateFavButton();
            updateReadStateButton();
            String[] favParts = app.webNavigator.formatCount(statsJson.getInt("fav"));
            favCountText.setText(favParts[0]);
            favUnitText.setText(favParts[1] +
                    app.activity.getString(R.string.fav));
            String[] hotParts = app.webNavigator.formatCount(statsJson.getInt("hot"));
            hotCountText.setText(hotParts[0]);
            hotUnitText.setText(hotParts[1] +
                    app.activity.getString(R.string.redu));
            // Storing "hot" here is what lets loadBook save the history record.
            bookJson.put("hot", statsJson.getInt("hot"));
            if (!app.settings.settings.incognito && bookJson.has("name")) {
                app.settings.saveHistory(bookJson);
            }
            String[] commentParts = app.webNavigator
                    .formatCount(statsJson.getInt("comment"));
            commentTotalText.setText(commentParts[0] + commentParts[1]);
            commentHeaderText.setText(app.activity.getString(R.string.comment_count)
                    .replace("A", "" + statsJson.getInt("comment")));
            // A zero count hides the view. Otherwise a layout listener is added on each call, one
            // more every time updateStats runs.
            if (statsJson.getInt("comment") == 0) {
                commentTotalText.setVisibility(View.GONE);
            } else {
                commentTotalText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new BottomBarLayoutSyncListener(this));
            }
            // The monthly ticket and support counts are handled like the comment count: hidden at
            // zero, and given a layout listener otherwise.
            monthlyTicketText.setText(
                    "" + statsJson.getJSONObject("monthly").getInt("ticket"));
            if (statsJson.getJSONObject("monthly").getInt("ticket") == 0) {
                monthlyTicketText.setVisibility(View.GONE);
            } else {
                monthlyTicketText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new TopBarLayoutSyncListener(this));
            }
            String[] supportParts = app.webNavigator
                    .formatCount(statsJson.getJSONObject("monthly").getInt("supp"));
            supportCountText.setText(supportParts[0] + supportParts[1]);
            if (statsJson.getJSONObject("monthly").getInt("supp") == 0) {
                supportCountText.setVisibility(View.GONE);
            } else {
                supportCountText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new SideBarLayoutSyncListener(this));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills four recommendation slots. A missing list or running out of suggestions throws inside
     * the loop and returns, leaving the remaining slots as they were.
     */
    final void loadRecommendations() {
        if (reloading) {
            clearRecommendImages();
        }
        // seenIds keeps one book from showing twice. On a duplicate, i is stepped back so the same
        // slot takes the next suggestion. Example: priority id 7 with suggestions 7, 12, 15, 20
        // puts 7 in slot 0, skips the second 7, then fills 12, 15 and 20.
        ArrayList seenIds = new ArrayList<>();
        int slot = 0;
        for (int i = 0; i < 4; i++) {
            try {
                JSONObject recommend;
                // the first slot prefers the priority list, the rest come from the suggestions
                if (i != 0 || recommendPriority.length() <= 0) {
                    recommend = recommendBooks.getJSONObject(slot);
                    slot++;
                } else {
                    recommend = recommendPriority.getJSONObject(0);
                }
                String coverUrl = "https://images.example/v1/image/jump?X-DEVICE=1&path="
                        + recommend.getString("cover") + "&type=book&size=min200";
                int recommendId = recommend.getInt("id");
                if (seenIds.indexOf(Integer.valueOf(recommendId)) != -1) {
                    i--;
                } else {
                    LinearLayout container = (LinearLayout) recommendContainer.getChildAt(i);
                    container
                            .setOnClickListener(recommendClickListener);
                    container.setId(recommendId);
                    // The cover URL, author and indented about text travel in view tags so
                    // recommendClickListener and onCovered can use them without the JSON.
                    container.setTag(2131034381, coverUrl);
                    container.setTag(2131034380, recommend.getString("author"));
                    container.setTag(2131034379,
                            ParagraphIndenter.indentParagraphs(recommend.getString("about")));
                    seenIds.add(Integer.valueOf(recommendId));
                    RelativeLayout imageContainer = (RelativeLayout) container.getChildAt(0);
                    // Setting both the frame and image heights to coverHeight keeps all four
                    // covers the same size.
                    imageContainer.getLayoutParams().height = coverHeight;
                    ImageView coverImg = (ImageView) imageContainer.getChildAt(0);
                    coverImg.getLayoutParams().height = coverHeight;
                    container.setOnTouchListener(new PressDimListener(coverImg));
                    coverImg.setTag(2131034381, coverUrl);
                    imageLoader.displayImage(coverUrl, coverImg, roundOptions);
                    String[] wordParts = app.webNavigator
                            .formatCount(recommend.getInt("words"));
                    TextView wordTv = (TextView) imageContainer.getChildAt(1);
                    wordTv.setText(wordParts[0] + wordParts[1] + app.activity
                            .getString(R.string.zi));
                    String[] hotParts = app.webNavigator.formatCount(recommend.getInt("hot"));
                    TextView hotTv = (TextView) imageContainer.getChildAt(2);
                    hotTv.setText(hotParts[0] + hotParts[1]);
                    TextView titleTv = (TextView) container.getChildAt(1);
                    titleTv.setText(recommend.getString("name"));
                }
            } catch (Exception ignored) {
                return;
            }
        }
    }

    /**
     * Clears only the cover bitmaps; the other views of each slot are overwritten by the next
     * loadRecommendations.
     */
    private void clearRecommendImages() {
        for (int i = 0; i < 4; i++) {
            LinearLayout container = (LinearLayout) recommendContainer.getChildAt(i);
            RelativeLayout imageContainer = (RelativeLayout) container.getChildAt(0);
            ImageView coverImg = (ImageView) imageContainer.getChildAt(0);
            coverImg.setImageBitmap(null);
        }
    }

    /**
     * Needs readerList and a readerCache entry for each reader's uid. A missing entry gives null,
     * which throws and ends the loop at that slot.
     */
    final void loadReaders() {
        if (reloading) {
            clearReaders();
        }
        // An empty list hides both the section title row and the container, and skips the slots.
        int readerCount = readerList.length();
        if (readerCount == 0) {
            ((RelativeLayout) commentsTitleText.getParent()).setVisibility(View.GONE);
            readersContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < 5; i++) {
            try {
                if (i < readerCount) {
                    JSONObject user = (JSONObject)
                            readerCache.get(readerList.getJSONObject(i)
                                    .getInt("uid"));
                    RelativeLayout container = (RelativeLayout) readersContainer.getChildAt(i);
                    container.setTag(2131034387, Integer.valueOf(user.getInt("id")));
                    ImageView avatarImg = (ImageView) container.getChildAt(0);
                    String avatarUrl = "https://images.example/v1/image/jump?X-DEVICE=1&path="
                            + user.getString("avatar") + "&type=avatar&size=min80";
                    avatarImg.setTag(2131034381, avatarUrl);
                    imageLoader.displayImage("https://images.example/v1/image/jump?X-DEVICE=1&path="
                                    + user.getString("avatar") + "&type=avatar&size=min80", avatarImg,
                            thumbOptions);
                    TextView nameText = (TextView) container.getChildAt(1);
                    nameText.setText(user.getString("nick"));
                    // The signed-in user's own entry is shown in bold pink; all others are set
                    // back to normal grey, since a slot may keep a style from an earlier load.
                    if (app.settings.user.uid == user.getInt("id")) {
                        nameText.getPaint().setFakeBoldText(true);
                        nameText.setTextColor(ContextCompat.getColor(app.activity, R.color.kpink));
                    } else {
                        nameText.getPaint().setFakeBoldText(false);
                        nameText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
                    }
                    TextView ticketText = (TextView) container.getChildAt(2);
                    String[] ticketParts = app.webNavigator.formatCount(
                            readerList.getJSONObject(i).getInt("total"));
                    ticketText.setText(ticketParts[0] + ticketParts[1]);
                    ticketText.getViewTreeObserver().addOnGlobalLayoutListener(
                            new RightAlignListener(this, ticketText));
                } else {
                    // Slots past the end of the list are hidden; clearReaders makes them visible
                    // again on reload.
                    View emptyReader = readersContainer.getChildAt(i);
                    emptyReader.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
                return;
            }
        }
    }

    /**
     * Makes all five slots visible again so the next loadReaders can hide the right ones for a
     * shorter list.
     */
    private void clearReaders() {
        for (int i = 0; i < 5; i++) {
            RelativeLayout container = (RelativeLayout) readersContainer.getChildAt(i);
            ImageView avatarImg = (ImageView) container.getChildAt(0);
            avatarImg.setImageBitmap(null);
            readersContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds each comment row in code and appends it to commentsContainer. The row's id is the
     * comment id, and its tags carry the author id, nick and reply count for commentClickListener.
     */
    @SuppressLint("ResourceAsColor")
    final void loadComments() {
        if (reloading) {
            clearComments();
        }
        // The current time is read once, so every row's age is measured from the same moment.
        int commentCount = commentList.length();
        long now = System.currentTimeMillis();
        for (int i = 0; i < commentCount; i++) {
            try {
                JSONObject comment = commentList.getJSONObject(i);
                int commentId = comment.getInt("id");
                JSONObject author = comment.getJSONObject("author");
                JSONObject replies = comment.getJSONObject("replies");
                String avatar = "https://images.example/v1/image/jump?X-DEVICE=1&path="
                        + author.getString("avatar") + "&type=avatar&size=min80";
                RelativeLayout item = new RelativeLayout(app.activity);
                item.setPadding(mediumPadding, mediumPadding, 0, 0);
                item.setBackgroundResource(R.drawable.setting_menu_bk);
                item.setClickable(true);
                item.setId(commentId);
                item.setTag(2131034395, Integer.valueOf(author.getInt("id")));
                item.setTag(2131034380, author.getString("nick"));
                item.setTag(2131034381, replies.getString("count"));
                item.setOnClickListener(commentClickListener);
                LinearLayout badgeLayout = new LinearLayout(app.activity);
                badgeLayout.setOrientation(LinearLayout.VERTICAL);
                badgeLayout.setLayoutParams(new RelativeLayout.LayoutParams(buttonSize,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // The top padding of one button size leaves room for the avatar added at the end
                // of the row, so flag icons stack below it.
                badgeLayout.setPadding(0, buttonSize, 0, 0);
                // At most one of the flags 1, 2 and 11 adds an icon. The author and viewer icons
                // are checked separately and can stack under it.
                if (author.getInt("flag") == 1) {
                    ImageView nestedIcon = new ImageView(app.activity);
                    LinearLayout.LayoutParams il2 = new LinearLayout.LayoutParams(
                            buttonSize, mediumPadding);
                    il2.setMargins(0, smallPadding, 0, 0);
                    nestedIcon.setLayoutParams(il2);
                    nestedIcon.setImageResource(R.drawable.user_flag_1);
                    badgeLayout.addView(nestedIcon);
                } else if (author.getInt("flag") == 2) {
                    ImageView flagIcon = new ImageView(app.activity);
                    LinearLayout.LayoutParams il3 = new LinearLayout.LayoutParams(
                            buttonSize, mediumPadding);
                    il3.setMargins(0, smallPadding, 0, 0);
                    flagIcon.setLayoutParams(il3);
                    flagIcon.setImageResource(R.drawable.user_flag_2);
                    badgeLayout.addView(flagIcon);
                } else if (author.getInt("flag") == 11) {
                    ImageView announceIcon = new ImageView(app.activity);
                    LinearLayout.LayoutParams il4 = new LinearLayout.LayoutParams(
                            buttonSize, mediumPadding);
                    il4.setMargins(0, smallPadding, 0, 0);
                    announceIcon.setLayoutParams(il4);
                    announceIcon
                            .setImageResource(R.drawable.user_flag_11);
                    badgeLayout.addView(announceIcon);
                }
                if (author.getInt("id") == authorId) {
                    ImageView authorIcon = new ImageView(app.activity);
                    LinearLayout.LayoutParams il5 = new LinearLayout.LayoutParams(
                            buttonSize, mediumPadding);
                    il5.setMargins(0, smallPadding, 0, 0);
                    authorIcon.setLayoutParams(il5);
                    authorIcon
                            .setImageResource(R.drawable.user_flag_author);
                    badgeLayout.addView(authorIcon);
                }
                if (author.getInt("id") == viewerId) {
                    ImageView viewerIcon = new ImageView(app.activity);
                    LinearLayout.LayoutParams il6 = new LinearLayout.LayoutParams(
                            buttonSize, mediumPadding);
                    il6.setMargins(0, smallPadding, 0, 0);
                    viewerIcon.setLayoutParams(il6);
                    viewerIcon.setImageResource(R.drawable.user_flag_artist);
                    badgeLayout.addView(viewerIcon);
                }
                item.addView(badgeLayout);
                LinearLayout contentCol = new LinearLayout(app.activity);
                contentCol.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams cl2 = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                cl2.setMargins(buttonSize + mediumPadding, 0, mediumPadding, smallPadding);
                contentCol.setLayoutParams(cl2);
                LinearLayout headerRow = new LinearLayout(app.activity);
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                headerRow.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, mediumPadding + mediumPadding));
                TextView nameText = new TextView(app.activity);
                LinearLayout.LayoutParams il7 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                il7.setMargins(0, tinyPadding, 0, 0);
                nameText.setLayoutParams(il7);
                nameText.getPaint().setFakeBoldText(true);
                if (author.getInt("id") == app.settings.user.uid) {
                    nameText.setTextColor(ContextCompat.getColor(app.activity, R.color.kblue_editor));
                } else {
                    nameText.setTextColor(ContextCompat.getColor(app.activity, R.color.kgreen));
                }
                nameText.setTextSize(13.0F);
                nameText.setIncludeFontPadding(false);
                nameText.setText(author.getString("nick"));
                headerRow.addView(nameText);
                ImageView medalImg = new ImageView(app.activity);
                // The medal is skipped when the field is missing or is the string "null"; its icon
                // path is joined to the same host string as baseUrl.
                if (author.has("medal") &&
                        !author.getString("medal").equals("null")) {
                    String medalUrl = author.getJSONObject("medal").getString("icon");
                    LinearLayout.LayoutParams il8 = new LinearLayout.LayoutParams(
                            medalWidth, medalHeight);
                    il8.setMargins(smallPadding, 0, 0, 0);
                    medalImg.setLayoutParams(il8);
                    imageLoader.displayImage("http://media.example" +
                            medalUrl, medalImg, medalOptions);
                    headerRow.addView(medalImg);
                }
                contentCol.addView(headerRow);
                // Comment text is drawn by kRichText at 13 dp and capped at ten lines.
                kRichText commentBody = new kRichText(app.activity);
                RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(-1, -2);
                rl2.setMargins(0, midPadding - tinyPadding - tinyPadding, 0, 0);
                commentBody.setLayoutParams(rl2);
                commentBody.setContent(comment.getString("content"),
                        ContextCompat.getColor(app.activity, R.color.textcolor_lighterblack),
                        app.displayMetrics.density * 13.0F, app.displayMetrics.density);
                commentBody.setMaxLines(10);
                contentCol.addView(commentBody);
                TextView dateText = new TextView(app.activity);
                LinearLayout.LayoutParams il9 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                il9.setMargins(0, midPadding - tinyPadding - tinyPadding, 0, 0);
                dateText.setLayoutParams(il9);
                dateText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey_b));
                dateText.setTextSize(12.0F);
                dateText.setIncludeFontPadding(false);
                long relativeTime = now -
                        comment.getLong("date") * 1000L;
                // older than a week: absolute date, otherwise a relative time
                if (relativeTime > 604800000L) {
                    dateText.setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm:ss",
                            comment.getLong("date") * 1000L));
                } else {
                    // splitDuration takes seconds. By the indices read here, [1] is days, [2]
                    // hours and [3] minutes, and the first non-zero unit wins; if all three are
                    // zero the row shows the "seconds ago" text.
                    int[] timeParts = app.webNavigator
                            .splitDuration(relativeTime / 1000.0F);
                    if (timeParts[1] != 0) {
                        dateText.setText(timeParts[1] + app.activity
                                .getString(R.string.day_ago));
                    } else if (timeParts[2] != 0) {
                        dateText.setText(timeParts[2] + app.activity
                                .getString(R.string.hour_ago));
                    } else if (timeParts[3] != 0) {
                        dateText.setText(timeParts[3] + app.activity
                                .getString(R.string.minute_ago));
                    } else {
                        dateText.setText(
                                app.activity.getString(R.string.second_ago));
                    }
                }
                contentCol.addView(dateText);
                LinearLayout actionRow = new LinearLayout(app.activity);
                actionRow.setOrientation(LinearLayout.HORIZONTAL);
                actionRow.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        mediumPadding + mediumPadding));
                TextView replyText = new TextView(app.activity);
                LinearLayout.LayoutParams il10 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        mediumPadding + mediumPadding);
                replyText.setMinWidth(buttonSize + midPadding);
                replyText.setLayoutParams(il10);
                replyText.setGravity(16);
                replyText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
                replyText.setTextSize(12.0F);
                replyText.setText(replies.getString("count"));
                replyText.setPadding(0, 0, smallPadding, 0);
                replyText.setCompoundDrawablePadding(smallPadding);
                replyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_count, 0,
                        0, 0);
                actionRow.addView(replyText);
                TextView likeText = new TextView(app.activity);
                LinearLayout.LayoutParams il11 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        mediumPadding + mediumPadding);
                likeText.setMinWidth(buttonSize + midPadding);
                likeText.setLayoutParams(il11);
                likeText.setGravity(16);
                likeText.setTextSize(12.0F);
                likeText.setText(comment.getString("like"));
                likeText.setPadding(0, 0, smallPadding, 0);
                likeText.setCompoundDrawablePadding(smallPadding);
                likeText.setOnClickListener(likeClickListener);
                // A liked comment gets tag "1" and the filled icon. Unliked rows get no tag, and
                // the like view's id is the comment id.
                if (!comment.getBoolean("liked")) {
                    likeText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.comment_good, 0, 0, 0);
                    likeText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
                } else {
                    likeText.setTag("1");
                    likeText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.comment_gooded, 0, 0, 0);
                    likeText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_green));
                }
                likeText.setId(commentId);
                actionRow.addView(likeText);
                contentCol.addView(actionRow);
                item.addView(contentCol);
                // A topped comment shows the topped label; only a comment that is not topped can
                // show the review label, so a row never gets both.
                if (comment.getInt("topped") != -1) {
                    TextView topText = new TextView(app.activity);
                    RelativeLayout.LayoutParams tl2 = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, mediumPadding);
                    // addRule with 10 and 11 pins the label to the parent's top and right edges;
                    // 12 below pins the divider to the bottom.
                    tl2.addRule(10, 10);
                    tl2.addRule(11, 11);
                    tl2.setMargins(0, 0, mediumPadding, 0);
                    topText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.comment_topped, 0, 0, 0);
                    topText.setCompoundDrawablePadding(tinyPadding);
                    topText.setLayoutParams(tl2);
                    topText.setText(app.activity.getString(R.string.comment_topped));
                    topText.setTextSize(12.0F);
                    topText.setGravity(16);
                    topText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_red));
                    item.addView(topText);
                } else if (comment.getInt("review") != 0) {
                    TextView reviewText = new TextView(app.activity);
                    RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, mediumPadding);
                    rl3.addRule(10, 10);
                    rl3.addRule(11, 11);
                    rl3.setMargins(0, 0, mediumPadding, 0);
                    reviewText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.comment_review, 0, 0, 0);
                    reviewText.setCompoundDrawablePadding(tinyPadding);
                    reviewText.setLayoutParams(rl3);
                    reviewText.setText(app.activity.getString(R.string.comment_review));
                    reviewText.setTextSize(12.0F);
                    reviewText.setGravity(16);
                    reviewText.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_greyblue));
                    item.addView(reviewText);
                }
                View divider = new View(app.activity);
                RelativeLayout.LayoutParams dl2 = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (app.displayMetrics.density * 0.5F));
                dl2.setMargins(buttonSize + mediumPadding, 0, 0, 0);
                dl2.addRule(12, 12);
                divider.setLayoutParams(dl2);
                divider.setBackgroundResource(R.color.textcolor_lightlightgrey);
                item.addView(divider);
                // The avatar is added last, so it sits above the badge column. Its tags hold the
                // image URL and author id, which onCovered and avatarClickListener read.
                commentAvatars[i] = new ImageView(app.activity);
                RelativeLayout.LayoutParams al = new RelativeLayout.LayoutParams(
                        buttonSize, buttonSize);
                al.setMargins(0, tinyPadding, 0, 0);
                commentAvatars[i].setLayoutParams(al);
                commentAvatars[i]
                        .setBackgroundResource(R.drawable.avatar_bk_border);
                commentAvatars[i].setTag(2131034381, avatar);
                commentAvatars[i]
                        .setTag(2131034387, Integer.valueOf(author.getInt("id")));
                commentAvatars[i].setClickable(true);
                commentAvatars[i]
                        .setOnClickListener(avatarClickListener);
                commentAvatars[i].setOnTouchListener(new PressDimListener());
                item.addView(commentAvatars[i]);
                commentsContainer.addView(item);
                imageLoader.displayImage(avatar, commentAvatars[i], thumbOptions);
            } catch (Exception ignored) {
                // Any bad comment, including a fourth one with no slot in commentAvatars, ends the
                // loop; rows already added stay.
                return;
            }
        }
    }

    /**
     * Releases avatar bitmaps before removing every row, so a reload starts with an empty
     * container.
     */
    private void clearComments() {
        for (ImageView avatar : commentAvatars) {
            if (avatar != null) {
                avatar.setImageBitmap(null);
            }
        }
        commentsContainer.removeAllViews();
    }

    /**
     * Fills the header from data the caller already has, so title, author and about show before
     * the response arrives. coverUrl is kept for loadBook's cover comparison and as the first
     * share image.
     */
    public void setBookInfo(int bookId, String bookName, String coverUrl,
                            String authorName, String about) {
        bookNameText.setText(bookName);
        titleText.setText(bookName);
        nickText.setText(authorName);
        aboutText.setText(about);
        this.bookId = bookId;
        this.coverUrl = coverUrl;
        shareImageUrl = coverUrl;
        this.bookName = bookName;
        bookInfoApi.requestByName("bookInfo",
                "{\"bid\":" + this.bookId + ",\"stat\":1}", bookInfoHandler);
    }

    /**
     * Same request as setBookInfo, without filling the header first; reloadBook uses it.
     */
    public void setBookId(int bookId) {
        this.bookId = bookId;
        bookInfoApi.requestByName("bookInfo",
                "{\"bid\":" + this.bookId + ",\"stat\":1}", bookInfoHandler);
    }

    public void markOpenedFromSearch() {
        openedFromSearch = true;
    }

    /**
     * Locks scrolling and the main buttons while a load is pending. The retry text is disabled so
     * it cannot be pressed until showLoadFailed enables it.
     */
    private void showLoading() {
        scrollView.setScrollEnabled(false);
        blurCoverView.setEnabled(false);
        loadingText.setEnabled(false);
        loadingGif.setImageDrawable(app.settings.loadingGif);
        // "A" in the loading string is replaced by "0".
        loadingText
                .setText(app.activity.getString(R.string.image_loading).replace("A", "0"));
        loadingLayout.setVisibility(View.VISIBLE);
        ownershipButton.setEnabled(false);
        readerLayout.setEnabled(false);
        authorLayout.setEnabled(false);
        favButton.setEnabled(false);
    }

    /**
     * Undoes showLoading except for loadingText, which stays disabled until a failure enables it.
     * The gif is cleared so the loading animation is released.
     */
    private void hideLoading() {
        scrollView.setScrollEnabled(true);
        blurCoverView.setEnabled(true);
        loadingGif.setImageBitmap(null);
        loadingGif.setImageDrawable(null);
        loadingLayout.setVisibility(View.GONE);
        ownershipButton.setEnabled(true);
        readerLayout.setEnabled(true);
        authorLayout.setEnabled(true);
        favButton.setEnabled(true);
    }

    /**
     * Reuses the loading layout as a failure screen; enabling loadingText lets its
     * RetryClickListener respond.
     */
    final void showLoadFailed() {
        loadingText
                .setText(app.activity.getString(R.string.reader_loading_fail));
        loadingText.setEnabled(true);
        // stop and selectDrawable(0) restart the failure animation from its first frame each time it is
        // shown.
        app.settings.style.failGif.stop();
        app.settings.style.failGif.selectDrawable(0);
        loadingGif.setImageDrawable(app.settings.style.failGif);
        app.settings.style.failGif.start();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    final void loadBackground() {
        if (!backgroundUrl.equals("")) {
            imageLoader.loadImage(backgroundUrl, plainOptions, backgroundLoadListener);
        }
    }

    /**
     * When spoiler warnings are skipped, illustrations open at once. Otherwise the spoiler dialog
     * opened by tryOpenOverlay is read back from activeOverlay and given dialogHandler.
     */
    final void onIllustrationsClicked() {
        if (app.settings.settings.skipSpoilerWarning) {
            showIllustrations();
            return;
        }
        app.tryOpenOverlay(SpoilerDialog.class);
        ((SpoilerDialog) app.activeOverlay).show(playButton,
                dialogHandler);
    }

    /**
     * Does nothing while there are no illustration URLs.
     */
    final void showIllustrations() {
        if (illustrationUrls.size() > 0) {
            app.bookmarkStore.showImages(bookName, illustrationUrls, illustrationTitles);
        }
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    /**
     * Drops the bitmaps of every image view the page fills. The URLs stay in the view tags, so
     * onCovered can load them again.
     */
    @Override
    public void onHidden() {
        blurCoverView.setImageBitmap(null);
        authorAvatar.setImageBitmap(null);
        coverView1.setImageBitmap(null);
        coverView2.setImageBitmap(null);
        int volumeCount = volumeViews.length;
        for (int i = 0; i < volumeCount; i++) {
            ImageView volumeCover = (ImageView)
                    volumeViews[i].findViewById(2131034229);
            volumeCover.setImageBitmap(null);
        }
        for (int i = 0; i < 5; i++) {
            RelativeLayout container = (RelativeLayout) readersContainer.getChildAt(i);
            ImageView avatarImg = (ImageView) container.getChildAt(0);
            avatarImg.setImageBitmap(null);
        }
        for (ImageView avatar : commentAvatars) {
            if (avatar != null) {
                avatar.setImageBitmap(null);
            }
        }
        for (int i = 0; i < 4; i++) {
            LinearLayout container = (LinearLayout) recommendContainer.getChildAt(i);
            RelativeLayout imageContainer = (RelativeLayout) container.getChildAt(0);
            ImageView coverImg = (ImageView) imageContainer.getChildAt(0);
            coverImg.setImageBitmap(null);
        }
    }

    /**
     * Each bitmap is recycled in its own try, so a null cover bitmap does not keep the share
     * bitmap from being recycled.
     */
    @Override
    public void trackPageEnd() {
        onHidden();
        try {
            coverBitmap.recycle();
            coverBitmap = null;
        } catch (Exception ex) {
        }
        try {
            shareBitmap.recycle();
            shareBitmap = null;
        } catch (Exception ex) {
        }
        super.trackPageEnd();
    }

    /**
     * Shows the refresh spinner and the loading screen while the page is being pushed, before
     * loadBook runs.
     */
    @Override
    public void onPushing() {
        refreshLayout.setRefreshing(true);
        showLoading();
    }

    /**
     * The load task is posted to the root view, so it runs after the current frame rather than
     * inside this call.
     */
    @Override
    public void trackPageStart() {
        if (needsRefresh) {
            root.post(new PageLoadTask(this));
        }
        super.trackPageStart();
    }

    /**
     * Only the three buttons are refreshed, since favorites, downloads and read records may have
     * changed on another page.
     */
    @Override
    public void onUncovered() {
        updateFavButton();
        updateReadStateButton();
        updateOwnershipButton();
    }

    /**
     * Refreshes the buttons, then displays every image again from the URL kept in its view tag.
     */
    @Override
    public void onCovered() {
        updateFavButton();
        updateReadStateButton();
        updateOwnershipButton();
        // Requests go through the non-fading option sets, whatever disableAnimation is set to.
        imageLoader.displayImage(coverUrl, blurCoverView, circleOptions);
        // The author avatar URL comes from the tag that loadBook sets.
        String avatarUrl = authorAvatar.getTag(2131034381).toString();
        imageLoader.displayImage(avatarUrl, authorAvatar, coverOptionsRound);
        // The cover bitmap goes to whichever cover view is visible, with the book_img placeholder
        // when there is none.
        if (coverBitmap != null) {
            if (coverView1.getVisibility() == View.VISIBLE) {
                coverView1.setImageBitmap(coverBitmap);
            } else {
                coverView2.setImageBitmap(coverBitmap);
            }
        } else {
            if (coverView1.getVisibility() == View.VISIBLE) {
                coverView1.setImageResource(R.drawable.book_img);
            } else {
                coverView2.setImageResource(R.drawable.book_img);
            }
        }
        reloadVolumeCovers();
        // Reader and recommendation images are reloaded only where a URL tag exists, so slots that
        // were never filled are skipped.
        for (int i = 0; i < 5; i++) {
            RelativeLayout container = (RelativeLayout) readersContainer.getChildAt(i);
            ImageView avatarImg = (ImageView) container.getChildAt(0);
            if (avatarImg.getTag(2131034381) != null) {
                imageLoader.displayImage(avatarImg.getTag(2131034381)
                        .toString(), avatarImg, thumbOptionsRound);
            }
        }
        int avatarCount = commentAvatars.length;
        for (int i = 0; i < avatarCount; i++) {
            if (commentAvatars[i] != null) {
                imageLoader.displayImage(commentAvatars[i].getTag(2131034381)
                        .toString(), commentAvatars[i], thumbOptionsRound);
            }
        }
        for (int i = 0; i < 4; i++) {
            LinearLayout container = (LinearLayout) recommendContainer.getChildAt(i);
            RelativeLayout imageContainer = (RelativeLayout) container.getChildAt(0);
            ImageView coverImg = (ImageView) imageContainer.getChildAt(0);
            if (coverImg.getTag(2131034381) != null) {
                imageLoader.displayImage(coverImg.getTag(2131034381)
                        .toString(), coverImg, circleOptions);
            }
        }
    }
}

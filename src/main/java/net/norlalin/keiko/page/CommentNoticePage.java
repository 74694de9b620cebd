/*
 * Shows a three-tab pager inside a page. Tabs 0 and 1 list the signed-in user's own comments,
 * fetched from one named endpoint with different topic values. Tab 2 lists notices from a second
 * endpoint. Each tab has its own page counters, loading and ended flags, avatar descriptors and
 * lazy image adapter. The load methods send page-1 requests and loadNextPage asks for the
 * following page. renderItems and renderNotices take no data arguments; they read the JSON arrays
 * and counters held in fields, so those fields must be set before either runs, and both finish by
 * clearing the tab's loading flag.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageGrid;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.DownloadCategory;
import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.display.DateFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论通知页面
 */
public class CommentNoticePage extends Page {
	
    /**
     * avatarOptions draws avatars with rounded corners of 35 dp. imageOptions is either the same
     * object or a fading variant, depending on the animation setting read in initBackButton.
     */
    private DisplayImageOptions imageOptions, avatarOptions;
	/**
	 * Row height in pixels, used for the empty and load-more views. It is 50 dp times the screen
	 * density, truncated to an int.
	 */
	int itemHeight;
	/**
	 * Pixel spacings derived from density in initBackButton. The cast truncates, so at density 1.5
	 * padding is 22 rather than 22.5 and smallSpacing is 7.
	 */
	private int textIndent, avatarSize, padding, tinySpacing, smallSpacing;
    ArrayList tabs;
	
	/**
	 * One "load more" footer per tab. It is appended to the end of its list while a next-page
	 * request is pending and removed by hideLoadMore.
	 */
	private TextView commentLoadMore, replyLoadMore, noticeLoadMore;
	/**
	 * Shared by every loader. Each call builds a fresh object and passes it on as a string, so
	 * overwriting it later does not alter a request already sent.
	 */
	private JSONObject requestBody;
	ApiClient sharedRequest;
	/**
	 * Each tab gets its own client, so requests for different tabs go out on separate instances.
	 */
	private ApiClient commentRequest, replyRequest, noticeRequest;
    int emptyViewId;
    
    /**
     * Avatar descriptors handed to each tab's LazyImageGrid, one per rendered row, in row order.
     * Each list is cleared when page 1 is rendered.
     */
    private ArrayList commentItems, replyItems, noticeItems;
    /**
     * Scroll-bound listeners passed to the three adapters through setScrollListener when each
     * adapter is created.
     */
    private BoundsListener commentListener = new ScrollLoadListener(this);
    private BoundsListener replyListener = new FirstTabScrollListener(this);
    private BoundsListener noticeListener = new SecondTabScrollListener(this);
	/**
	 * True while a request for that tab is in flight. loadNextPage refuses to start another while
	 * it is set, and hideLoadMore clears it.
	 */
	boolean commentLoading = false, replyLoading = false, noticeLoading = false;
    /**
     * Set by showEmptyView once the last page has been shown. It blocks further loadNextPage calls
     * until refreshTab clears it.
     */
    boolean commentEnded = false, replyEnded = false, noticeEnded = false;
	/**
	 * Current page and total page count per tab. The render methods compare them to decide whether
	 * to show the end marker, and treat a count of 0 as already finished.
	 */
	int commentPage, commentPageCount, replyPage, replyPageCount, noticePage, noticePageCount;
    /**
     * Maps a row's item id to a Pair of (user id, avatar URL). Each map is replaced with a new one
     * when page 1 renders.
     */
    SparseArray commentAvatars, replyAvatars, noticeAvatars;
    /**
     * JSON arrays of the latest response per tab, read by renderItems (comment and reply) and
     * renderNotices (notice).
     */
    JSONArray commentArray, replyArray, noticeArray;
    /**
     * noticeCounts supplies the unread figure under key "1". refMap maps a "sourceType_sourceId"
     * key to a referenced object with id, type and name.
     */
    JSONObject noticeCounts, refMap;
    /**
     * User objects keyed by numeric user id, each read for its "avatar" string when rendering
     * notices.
     */
    SparseArray userCache;
    
    LinearLayout commentList, replyList, noticeList;
    kScrollView commentScroll, replyScroll, noticeScroll;
    /**
     * Null until the first render of a tab and set back to null whenever page 1 is rendered again.
     */
    LazyImageGrid commentAdapter = null, replyAdapter = null, noticeAdapter = null;

	/**
	 * Click callbacks handed to the adapters through setClickListener, one per tab.
	 */
	private Callback commentScrollListener = new FirstTabItemClickListener(this);
	
	private Callback replyScrollListener = new SecondTabItemClickListener(this);
	
	private Callback noticeScrollListener = new ThirdTabItemClickListener(this);
	
    private SwipeRefreshLayout commentRefresh, replyRefresh, noticeRefresh;
	
    /**
     * Attached to the name label of comment and reply rows, to whole notice rows and to notice
     * reference links.
     */
    private View.OnClickListener itemClickListener = new FeedItemClickListener(this);
	
	View headerView;
	
	/**
	 * Click handler for whole comment and reply rows; notice rows use itemClickListener instead.
	 */
	private View.OnClickListener rowClickListener = new FeedItemTagClickListener(this);
	
	RelativeLayout.LayoutParams headerLayoutParams;
	
	JsonResponseHandler refreshCallback = new NoopCallback(this);
	
	/**
	 * Tab to re-render in trackPageStart. It starts at -1, which matches no branch there, so
	 * nothing is re-rendered until it is set.
	 */
	int currentTab = -1;
	
	ViewPager viewPager;
    private TextView unreadBadge;
    private TextView commentEmptyView, replyEmptyView, noticeEmptyView;
    /**
     * Holds the inflated tab views that back the pager. Only the first three slots are filled in
     * initBackButton.
     */
    View[] pageViews;
	
	/**
	 * Response handlers for the three load paths, in tab order. Each gets the activity as context
	 * and has decryption turned off during setup.
	 */
	private JsonResponseHandler commentLoadCallback = new ItemPageCallback(this);
	
	private JsonResponseHandler replyLoadCallback = new CommentListCallback(this);
	
	private JsonResponseHandler noticeLoadCallback = new ReplyListCallback(this);

	/**
	 * Long-click handler, attached only to comment and reply rows.
	 */
	private View.OnLongClickListener itemLongClickListener = new CommentNoticeLongClickListener(this);

	DefaultHandler firstActionHandler = new DeleteConfirmCallback(this);

	DefaultHandler secondActionHandler = new CommentDeleteCallback(this);

	@Override
	protected void initBackButton() {
		
		// Runs before super.initBackButton and before any lookup on this.root below.
		this.initPage(R.layout.page_my_comment, "pMyComment");

		// Every request client and load callback is set up here, before any loader can run.
		sharedRequest = new ApiClient();
		commentRequest = new ApiClient();
		replyRequest = new ApiClient();
		noticeRequest = new ApiClient();
		commentLoadCallback.setContext(this.app.activity);
		commentLoadCallback.disableDecryption();
		replyLoadCallback.setContext(this.app.activity);
		replyLoadCallback.disableDecryption();
		noticeLoadCallback.setContext(this.app.activity);
		noticeLoadCallback.disableDecryption();
		
		commentItems = new ArrayList();
		replyItems = new ArrayList();
		noticeItems = new ArrayList();
		
		// Rounded-avatar display options. They cache on disk and in memory, scale exactly, and use
		// a corner radius of 35 dp, which equals avatarSize.
		avatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (this.app.displayMetrics.density * 35.0F))).build();
		
        // With animations off, both option fields point to the same object, so content images and
        // avatars are drawn alike.
        if (this.app.settings.prefs.disableAnimation) {
            this.imageOptions = this.avatarOptions;
        }
        else {
            this.imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new CoverFadeListener(200, (int)(this.app.displayMetrics.density * 35.0f))).build();
        }
		
		super.initBackButton();
		
		this.headerView = this.root.findViewById(R.id.header);

		this.headerLayoutParams = (RelativeLayout.LayoutParams)this.headerView.getLayoutParams();
		
		this.root.findViewById(R.id.icon_refresh).setOnClickListener(new ScrollToTopClickListener(this));
		
		final View viewById = this.root.findViewById(R.id.tab_comment);
		viewById.setOnClickListener(new FirstTabClickListener(this));
		
		final View viewById2 = this.root.findViewById(R.id.tab_reply);
		viewById2.setOnClickListener(new SecondTabClickListener(this));
		
		this.unreadBadge = (TextView)this.root.findViewById(R.id.count);
		
		this.viewPager = (ViewPager)this.root.findViewById(R.id.main_content);
		// The tab views are inflated with the pager as layout parent but not attached (false);
		// attaching them is left to the pager adapter set below.
		this.pageViews = new View[4];
		this.pageViews[0] = this.app.layoutInflater.inflate(R.layout.layout_list_swipe, this.viewPager, false);
		this.pageViews[1] = this.app.layoutInflater.inflate(R.layout.layout_list_swipe_2, this.viewPager, false);
        this.pageViews[2] = this.app.layoutInflater.inflate(R.layout.layout_list_swipe_1, this.viewPager, false);
		
		// Each tab layout provides the same ids (main_list, main_scroll, main_refresh), so the
		// lookups are scoped to the tab's own root view.
		this.commentList = (LinearLayout)this.pageViews[0].findViewById(R.id.main_list);
		this.replyList = (LinearLayout)this.pageViews[1].findViewById(R.id.main_list);
		this.noticeList = (LinearLayout)this.pageViews[2].findViewById(R.id.main_list);

		this.commentScroll = (kScrollView)this.pageViews[0].findViewById(R.id.main_scroll);
		this.replyScroll = (kScrollView)this.pageViews[1].findViewById(R.id.main_scroll);
		this.noticeScroll = (kScrollView)this.pageViews[2].findViewById(R.id.main_scroll);
		
		this.commentRefresh = (SwipeRefreshLayout)this.pageViews[0].findViewById(R.id.main_refresh);
		this.replyRefresh = (SwipeRefreshLayout)this.pageViews[1].findViewById(R.id.main_refresh);
        this.noticeRefresh = (SwipeRefreshLayout)this.pageViews[2].findViewById(R.id.main_refresh);

		// Each tab's pull-to-refresh gets its own listener, in tab order 0, 1, 2.
		this.commentRefresh.setColorSchemeColors(ContextCompat.getColor(this.app.activity, R.color.theme_color));
		this.commentRefresh.setOnRefreshListener(new FirstTabRefreshListener(this));
		
		this.replyRefresh.setColorSchemeColors(ContextCompat.getColor(this.app.activity, R.color.theme_color));
		this.replyRefresh.setOnRefreshListener(new SecondTabRefreshListener(this));
		
		this.noticeRefresh.setColorSchemeColors(ContextCompat.getColor(this.app.activity, R.color.theme_color));
		this.noticeRefresh.setOnRefreshListener(new ThirdTabRefreshListener(this));
		
		this.viewPager.setAdapter(new TabPagerAdapter(this));
		this.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
		
		// Worked numbers at density 3.0: itemHeight 150 px, textIndent 135, avatarSize 105,
		// padding 45, tinySpacing 6, smallSpacing 15.
		this.itemHeight = (int)(this.app.displayMetrics.density * 50.0f);
		this.textIndent = (int)(this.app.displayMetrics.density * 45.0f);
		this.avatarSize = (int)(this.app.displayMetrics.density * 35.0f);
		this.padding = (int)(this.app.displayMetrics.density * 15.0f);
		this.tinySpacing = (int)(this.app.displayMetrics.density * 2.0f);
		this.smallSpacing = (int)(this.app.displayMetrics.density * 5.0f);
		
		// Each tab gets one params object, shared by its empty view and its load-more view; both
		// are full width and itemHeight tall.
		final LinearLayout.LayoutParams linearLayout_LayoutParams1 = new LinearLayout.LayoutParams(-1, itemHeight);
		final LinearLayout.LayoutParams linearLayout_LayoutParams = new LinearLayout.LayoutParams(-1, itemHeight);
		final LinearLayout.LayoutParams linearLayout_LayoutParams2 = new LinearLayout.LayoutParams(-1, itemHeight);
		
        // The end marker uses the same text on all three tabs. showEmptyView adds it both when a
        // list is empty and after the last page.
        this.commentEmptyView = new TextView(this.app.activity);
        this.commentEmptyView.setGravity(17);
        this.commentEmptyView.setText(this.app.activity.getResources().getString(R.string.comment_list_empty));
        this.commentEmptyView.setTextColor(-6315872);
        this.commentEmptyView.setTextSize(16.0f);
        this.commentEmptyView.setLayoutParams(linearLayout_LayoutParams1);
		
		this.commentLoadMore = new TextView(this.app.activity);
		this.commentLoadMore.setGravity(17);
		this.commentLoadMore.setText(this.app.activity.getResources().getString(R.string.load_more));
		this.commentLoadMore.setTextColor(-6315872);
		this.commentLoadMore.setTextSize(16.0f);
		this.commentLoadMore.setLayoutParams(linearLayout_LayoutParams1);

        this.replyEmptyView = new TextView(this.app.activity);
        this.replyEmptyView.setGravity(17);
        this.replyEmptyView.setText(this.app.activity.getResources().getString(R.string.comment_list_empty));
        this.replyEmptyView.setTextColor(-6315872);
        this.replyEmptyView.setTextSize(16.0f);
        this.replyEmptyView.setLayoutParams(linearLayout_LayoutParams);
		
		this.replyLoadMore = new TextView(this.app.activity);
		this.replyLoadMore.setGravity(17);
		this.replyLoadMore.setText(this.app.activity.getResources().getString(R.string.load_more));
		this.replyLoadMore.setTextColor(-6315872);
		this.replyLoadMore.setTextSize(16.0f);
		this.replyLoadMore.setLayoutParams(linearLayout_LayoutParams);

        this.noticeEmptyView = new TextView(this.app.activity);
        this.noticeEmptyView.setGravity(17);
        this.noticeEmptyView.setText(this.app.activity.getResources().getString(R.string.comment_list_empty));
        this.noticeEmptyView.setTextColor(-6315872);
        this.noticeEmptyView.setTextSize(16.0f);
        this.noticeEmptyView.setLayoutParams(linearLayout_LayoutParams2);

        this.noticeLoadMore = new TextView(this.app.activity);
        this.noticeLoadMore.setGravity(17);
        this.noticeLoadMore.setText(this.app.activity.getResources().getString(R.string.load_more));
        this.noticeLoadMore.setTextColor(-6315872);
        this.noticeLoadMore.setTextSize(16.0f);
        this.noticeLoadMore.setLayoutParams(linearLayout_LayoutParams2);

        // The category list gets a single entry here.
        this.tabs = new ArrayList();
        this.tabs.add(new DownloadCategory(1, R.drawable.ic_tab_bell, this.app.activity.getString(R.string.tab_xiaolingdang)));
            	
	}
	
    /**
     * Starts a fresh load of tab 0. It shows the refresh spinner, resets the counters to page 1 of
     * 1, and marks the tab as loading so loadNextPage stays idle until the response is handled.
     */
    private void loadComments() {
        this.commentRefresh.setRefreshing(true);
        this.commentPage = 1;
        this.commentPageCount = 1;
        this.commentLoading = true;
        try {
            this.requestBody = new JSONObject();
            this.requestBody.put("page", this.commentPage);
            this.requestBody.put("pageSize", 20);
            this.requestBody.put("topic", 1);
            // Tab 0 and tab 1 use the same endpoint name; only the "topic" value (1 here, 0 for
            // replies) tells the requests apart.
            this.commentRequest.requestByName("myComment", this.requestBody.toString(), this.commentLoadCallback);
        }
        catch (Exception ex) {
            // If building or sending the request throws, the failure is only shown as a toast. The
            // loading flag stays set and the spinner keeps running.
            this.commentLoadCallback.showToast(R.id.page_load_failed);
        }
    }

    /**
     * Same as loadComments but for tab 1: topic 0, its own client, callback and spinner.
     */
    final void loadReplies() {
        this.replyRefresh.setRefreshing(true);
        this.replyPage = 1;
        this.replyPageCount = 1;
        this.replyLoading = true;
        try {
            this.requestBody = new JSONObject();
            this.requestBody.put("page", this.replyPage);
            this.requestBody.put("pageSize", 20);
            this.requestBody.put("topic", 0);
            this.replyRequest.requestByName("myComment", this.requestBody.toString(), this.replyLoadCallback);
        }
        catch (Exception ex) {
            this.replyLoadCallback.showToast(R.id.page_load_failed);
        }
    }

    /**
     * Same flow for tab 2, against the notice endpoint with "display" 2 and "type" 1 instead of a
     * topic.
     */
    final void loadNotices() {
        this.noticeRefresh.setRefreshing(true);
        this.noticePage = 1;
        this.noticePageCount = 1;
        this.noticeLoading = true;
        try {
            this.requestBody = new JSONObject();
            this.requestBody.put("page", this.noticePage);
            this.requestBody.put("pageSize", 20);
            this.requestBody.put("display", 2);
            this.requestBody.put("type", 1);
            this.noticeRequest.requestByName("myNotice", this.requestBody.toString(), this.noticeLoadCallback);
        }
        catch (Exception ex) {
            this.noticeLoadCallback.showToast(R.id.page_load_failed);
        }
    }

    /**
     * Reads the unread figure stored under key "1" in the user's notify object. optInt yields 0
     * when the key is missing, which hides the badge.
     */
    private void updateUnreadBadge() {
		if (this.app.settings.user.notify.optInt("1") != 0) {
            // Visibility 0 is View.VISIBLE and 8 below is View.GONE.
            this.unreadBadge.setText("" + this.app.settings.user.notify.optInt("1"));
            this.unreadBadge.setVisibility(0);
			return;
		}
        this.unreadBadge.setVisibility(8);
	}
	
    /**
     * Pull-to-refresh entry point. It clears the tab's ended flag so paging can resume, then
     * reloads page 1. Any value other than 0 or 1 is treated as the notice tab.
     */
    final void refreshTab(final int n) {
        if (n == 0) {
			this.commentLoading = true;
            this.commentEnded = false;
            this.commentPage = 1;
            this.commentPageCount = 1;
            this.loadComments();
        } else if (n == 1) {
            this.replyLoading = true;
            this.replyEnded = false;
            this.replyPage = 1;
            this.replyPageCount = 1;
            this.loadReplies();
        } else {
            this.noticeLoading = true;
            this.noticeEnded = false;
            this.noticePage = 1;
            this.noticePageCount = 1;
            this.loadNotices();
        }
	}
	
    /**
     * Loads the page after the stored one. The first block returns early if the tab is already
     * loading or finished, and otherwise claims the loading flag before any request, so rapid
     * scroll events send at most one request per tab.
     */
    final void loadNextPage(final int n) {
        if (n == 0) {
            if (this.commentLoading || this.commentEnded) return;
			this.commentLoading = true;
        } else if (n == 1) {
            if (this.replyLoading || this.replyEnded) return;
            this.replyLoading = true;
        } else {
            if (this.noticeLoading || this.noticeEnded) return;
            this.noticeLoading = true;
        }
        if (n == 0) {
            // Removing first keeps the footer from being added twice, because addView rejects a
            // view that already has a parent. Removing a view that is not a child does nothing,
            // and the catch swallows anything else.
            try { this.commentList.removeView(this.commentLoadMore); } catch (Exception ex) {}
			this.commentList.addView(this.commentLoadMore);
            try {
                this.requestBody = new JSONObject();
                // Requests stored page + 1, e.g. commentPage 3 asks for page 4. Math.max only
                // matters when the stored page is below 0; at 0 the sum is already 1. commentPage
                // itself is not advanced here.
                this.requestBody.put("page", Math.max(1, this.commentPage + 1));
                this.requestBody.put("pageSize", 20);
                this.requestBody.put("topic", 1);
                this.commentRequest.requestByName("myComment", this.requestBody.toString(), this.commentLoadCallback);
            }
            catch (Exception ex) {
                this.commentLoadCallback.showToast(R.id.page_load_failed);
            }
		}
		else if (n == 1) {
            try { this.replyList.removeView(this.replyLoadMore); } catch (Exception ex) {}
			this.replyList.addView(this.replyLoadMore);
            try {
                this.requestBody = new JSONObject();
                this.requestBody.put("page", Math.max(1, this.replyPage + 1));
                this.requestBody.put("pageSize", 20);
                this.requestBody.put("topic", 0);
                this.replyRequest.requestByName("myComment", this.requestBody.toString(), this.replyLoadCallback);
            }
            catch (Exception ex) {
                this.replyLoadCallback.showToast(R.id.page_load_failed);
            }
        } else {
            try { this.noticeList.removeView(this.noticeLoadMore); } catch (Exception ex) {}
            this.noticeList.addView(this.noticeLoadMore);
            try {
                this.requestBody = new JSONObject();
                this.requestBody.put("page", Math.max(1, this.noticePage + 1));
                this.requestBody.put("pageSize", 20);
                this.requestBody.put("display", 2);
                this.requestBody.put("type", 1);
                this.noticeRequest.requestByName("myNotice", this.requestBody.toString(), this.noticeLoadCallback);
            }
            catch (Exception ex) {
                this.noticeLoadCallback.showToast(R.id.page_load_failed);
            }
		}
	}
	
    /**
     * Removes the tab's footer and clears its loading flag. Both render methods call this at the
     * end, so the flag is released even when rendering threw.
     */
    final void hideLoadMore(final int n) {
        if (n == 0) {
            try { this.commentList.removeView(this.commentLoadMore); } catch (Exception ex) {}
			this.commentLoading = false;
        } else if (n == 1) {
            try { this.replyList.removeView(this.replyLoadMore); } catch (Exception ex) {}
            this.replyLoading = false;
        } else {
            try { this.noticeList.removeView(this.noticeLoadMore); } catch (Exception ex) {}
            this.noticeLoading = false;
        }
	}
	
    /**
     * Appends the end marker to the tab's list and marks the tab finished, which stops
     * loadNextPage until refreshTab runs.
     */
    private void showEmptyView(final int n) {
        if (n == 0) {
            try { this.commentList.removeView(this.commentEmptyView); } catch (Exception ex) {}
            this.commentList.addView(this.commentEmptyView);
            this.commentEnded = true;
        } else if (n == 1) {
            try { this.replyList.removeView(this.replyEmptyView); } catch (Exception ex) {}
            this.replyList.addView(this.replyEmptyView);
            this.replyEnded = true;
        } else {
            try { this.noticeList.removeView(this.noticeEmptyView); } catch (Exception ex) {}
            this.noticeList.addView(this.noticeEmptyView);
            this.noticeEnded = true;
        }
    }
	
    /**
     * Turns the stored comment or reply array into rows. n == 0 means comments and any other value
     * means replies. It reads the page counters and array from fields, so the response handler
     * must store them first.
     */
    final void renderItems(final int n) {
        int page;
        int pageCount;
        LinearLayout list;
        kScrollView kScrollView;
        SwipeRefreshLayout swipeRefreshLayout;
        JSONArray array;
        if (n == 0) {
            page = this.commentPage;
            pageCount = this.commentPageCount;
            list = this.commentList;
            kScrollView = this.commentScroll;
            swipeRefreshLayout = this.commentRefresh;
            array = this.commentArray;
        } else {
            page = this.replyPage;
            pageCount = this.replyPageCount;
            list = this.replyList;
            kScrollView = this.replyScroll;
            swipeRefreshLayout = this.replyRefresh;
            array = this.replyArray;
        }
		
		// Page 1 means a fresh list. The old adapter is reset, detached and dropped, the
		// descriptors and avatar map are replaced, every row is removed and the scroll returns to
		// the top. Later pages only append.
		if (page == 1) {
            if (n == 0) {
                this.commentItems.clear();
                if (this.commentAdapter != null) {
                    this.commentAdapter.reset();
                    this.commentAdapter.detach();
                    this.commentAdapter = null;
                }
                this.commentAvatars = new SparseArray();
            } else {
                this.replyItems.clear();
                if (this.replyAdapter != null) {
                    this.replyAdapter.reset();
                    this.replyAdapter.detach();
                    this.replyAdapter = null;
                }
                this.replyAvatars = new SparseArray();
            }
            list.removeAllViews();
			kScrollView.scrollTo(0, 0);
		}
		
		// All rows in one pass share this timestamp, so their relative ages are measured against
		// the same instant.
		final int length = array.length();
        final Long value = System.currentTimeMillis();
        // One try wraps the whole loop. A missing or mistyped field in any item stops rendering at
        // that item: earlier rows stay, but the adapter step after the loop is skipped.
        try {
            for (int i = 0; i < length; ++i) {
                final JSONObject jsonObject = array.getJSONObject(i);
                // An absent or zero "parent" falls back to the item's own id. For example, id 57
                // with parent 0 is tagged with parent 57.
                int parentId = 0;
                if (jsonObject.has("parent")) {
                    parentId = jsonObject.getInt("parent");
                }
                final int itemId = jsonObject.getInt("id");
                if (parentId == 0) {
                    parentId = itemId;
                }
                // These rows always show the signed-in user's own avatar, with the size segment
                // "min160" in its URL swapped for "min80".
                String src = this.app.settings.user.avatarUrl.replace("min160", "min80");
                final RelativeLayout relativeLayout = new RelativeLayout(this.app.activity);
                relativeLayout.setPadding(this.padding, this.smallSpacing + this.tinySpacing, this.padding, this.smallSpacing + this.tinySpacing);
                relativeLayout.setBackgroundResource(R.drawable.item_bg_gray);
                relativeLayout.setClickable(true);
                // The row's view id is the item id. The long-click and row-click handlers can read
                // it along with the parent-id tag.
                relativeLayout.setId(itemId);
                relativeLayout.setTag(R.id.tag_parent_id, Integer.valueOf(parentId));
                relativeLayout.setLongClickable(true);
                relativeLayout.setOnLongClickListener(this.itemLongClickListener);
                relativeLayout.setOnClickListener(this.rowClickListener);
                final TextView textView = new TextView(this.app.activity);
                textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.padding+this.smallSpacing+this.tinySpacing));
                textView.setPadding(0, this.tinySpacing, 0, this.smallSpacing);
                textView.getPaint().setFakeBoldText(true);
                textView.setTextColor(ContextCompat.getColor(this.app.activity, R.color.text_color_pink_dark));
                textView.setTextSize(13.0F);
                textView.setIncludeFontPadding(false);
                textView.setGravity(16);
                textView.setClickable(true);
                textView.setOnClickListener(this.itemClickListener);
                // org.json's getJSONObject throws when "ref" is absent or not an object, and that
                // ends the loop through the outer catch.
                final JSONObject json = jsonObject.getJSONObject("ref");
                if (json != null) {
                    // A null ref name is replaced inside the JSON itself with a placeholder
                    // string, so the label and the item_text tag below both see the placeholder.
                    if (json.isNull("name")) json.put("name", this.app.activity.getString(R.string.item_name_null));
                    textView.setText("@" + json.getString("name"));
                    relativeLayout.setTag(R.id.item_name, Integer.valueOf(json.getInt("id")));
                    // Here tag_type holds the ref type as a String; renderNotices stores an
                    // Integer under the same key, so readers of this tag meet both types.
                    relativeLayout.setTag(R.id.tag_type, json.getString("type"));
                    relativeLayout.setTag(R.id.item_text, json.getString("name"));
                } else {
                    textView.setText(jsonObject.getString("nick"));
                }
                textView.setId(R.id.item_name);
                relativeLayout.addView(textView);
                ((RelativeLayout.LayoutParams)textView.getLayoutParams()).setMargins(this.textIndent, 0, 0, 0);
                // The body text sits below the name label (rule 3 is RelativeLayout.BELOW) and is
                // indented to clear the avatar column.
                final kRichText kRichText = new kRichText(this.app.activity);
                final RelativeLayout.LayoutParams relativeLayout_LayoutParams = new RelativeLayout.LayoutParams(-1, -2);
                relativeLayout_LayoutParams.addRule(3, R.id.item_name);
                relativeLayout_LayoutParams.setMargins(this.textIndent, this.smallSpacing, 0, 0);
                kRichText.setLayoutParams(relativeLayout_LayoutParams);
                kRichText.setId(R.id.item_text);
                // An "apply" value of 0 prefixes the content with the offline label in bracket
                // marks and draws it in the pink colour instead of gray.
                if (jsonObject.getInt("apply") == 0) {
                    kRichText.setContent("[" + this.app.activity.getString(R.string.item_video_offline) + "]" + jsonObject.getString("content"), ContextCompat.getColor(this.app.activity, R.color.text_color_pink_ps), this.app.displayMetrics.density * 13.0F, this.app.displayMetrics.density);
                } else {
                    kRichText.setContent(jsonObject.getString("content"), ContextCompat.getColor(this.app.activity, R.color.text_color_gray), this.app.displayMetrics.density * 13.0F, this.app.displayMetrics.density);
                }
                relativeLayout.addView(kRichText);
                final TextView dateText = new TextView(this.app.activity);
                final RelativeLayout.LayoutParams relativeLayout_LayoutParams2 = new RelativeLayout.LayoutParams(-2, this.padding+this.smallSpacing+this.smallSpacing);
                relativeLayout_LayoutParams2.addRule(3, R.id.item_text);
                relativeLayout_LayoutParams2.setMargins(this.textIndent, (int)this.app.displayMetrics.density, 0, 0);
                dateText.setLayoutParams(relativeLayout_LayoutParams2);
                dateText.setTextColor(ContextCompat.getColor(this.app.activity, R.color.text_color_gray_green));
                dateText.setTextSize(11.0F);
                dateText.setGravity(16);
                // Age in milliseconds, since "date" is in seconds. A comment from one hour ago
                // gives 3,600,000; the one-week cutoff is 7 × 86,400,000 = 604,800,000.
                final Long value2 = value - jsonObject.getLong("date") * 1000L;
                // 超过一周显示完整日期，否则显示相对时间
                if (value2 > 604800000L) {
                    dateText.setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm:ss", jsonObject.getLong("date") * 1000L));
                } else {
                    // splitDuration gets the age in seconds. The first nonzero of elements 1, 2
                    // and 3 chooses the day, hour or minute label; if all are zero the row shows
                    // "just now".
                    final int[] timeParts = this.app.webNavigator.splitDuration(value2.longValue() / 1000.0f);
                    if (timeParts[1] != 0) {
                        dateText.setText(timeParts[1] + this.app.activity.getString(R.string.time_day));
                    } else if (timeParts[2] != 0) {
                        dateText.setText(timeParts[2] + this.app.activity.getString(R.string.time_hour));
                    } else if (timeParts[3] != 0) {
                        dateText.setText(timeParts[3] + this.app.activity.getString(R.string.time_minute));
                    } else {
                        dateText.setText(this.app.activity.getString(R.string.time_just_now));
                    }
                }
                relativeLayout.addView(dateText);
                // Right-aligned counter strip below the body (rules 11 and 3 are
                // ALIGN_PARENT_RIGHT and BELOW). It reuses the item id as its view id.
                final LinearLayout linearLayout = new LinearLayout(this.app.activity);
                final RelativeLayout.LayoutParams relativeLayout_LayoutParams3 = new RelativeLayout.LayoutParams(-2, this.padding+this.smallSpacing+this.smallSpacing);
                relativeLayout_LayoutParams3.addRule(11, 11);
                relativeLayout_LayoutParams3.addRule(3, R.id.item_text);
                relativeLayout_LayoutParams3.setMargins(0, 0, 0, this.smallSpacing);
                linearLayout.setPadding(this.smallSpacing+this.smallSpacing, 0, 0, this.smallSpacing);
                linearLayout.setLayoutParams(relativeLayout_LayoutParams3);
                linearLayout.setOrientation(0);
                linearLayout.setClickable(true);
                linearLayout.setId(itemId);
                // Only the comment tab shows a reply count; both tabs show the like count.
                if (n == 0) {
                    final TextView replyCountText = new TextView(this.app.activity);
                    replyCountText.setGravity(17);
                    replyCountText.setTextColor(ContextCompat.getColor(this.app.activity, R.color.text_color_gray_light));
                    replyCountText.setPadding(this.smallSpacing, 0, this.smallSpacing, 0);
                    replyCountText.setTextSize(11.0F);
                    replyCountText.setText(jsonObject.getString("count"));
                    replyCountText.setCompoundDrawablePadding(this.tinySpacing);
                    replyCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reply, 0, 0, 0);
                    linearLayout.addView(replyCountText);
                }
                final TextView likeText = new TextView(this.app.activity);
                likeText.setLayoutParams(relativeLayout_LayoutParams3);
                likeText.setGravity(17);
                likeText.setTextColor(ContextCompat.getColor(this.app.activity, R.color.text_color_gray_light));
                likeText.setTextSize(11.0F);
                likeText.setText(jsonObject.getString("like"));
                likeText.setPadding(this.smallSpacing, 0, this.smallSpacing, 0);
                likeText.setCompoundDrawablePadding(this.tinySpacing);
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_gray, 0, 0, 0);
                linearLayout.addView(likeText);
                relativeLayout.addView(linearLayout);
                // Avatar descriptor for the lazy loader, tied to the row through the item id. The
                // same index order as the rows is kept by adding it just before the row itself.
                final DisplayOptions displayOptions = new DisplayOptions(0, this.tinySpacing, this.avatarSize, this.avatarSize, src, itemId);
                displayOptions.parent = itemId;
                displayOptions.considerExif = true;
                displayOptions.cacheInMemory = true;
                displayOptions.stubImageRes = R.drawable.ic_image_default;
                if (n == 0) {
                    this.commentItems.add(displayOptions);
                    this.commentAvatars.put(itemId, new Pair(this.app.settings.user.uid, src));
                } else {
                    this.replyItems.add(displayOptions);
                    this.replyAvatars.put(itemId, new Pair(this.app.settings.user.uid, src));
                }
                list.addView(relativeLayout);
                // Hairline divider pinned to the row bottom (rule 12 is ALIGN_PARENT_BOTTOM). Its
                // height is (int)(density × 0.5), e.g. 1 px at density 2 or 3.
                final View view = new View(this.app.activity);
                final RelativeLayout.LayoutParams relativeLayout_LayoutParams4 = new RelativeLayout.LayoutParams(-1, (int)(this.app.displayMetrics.density * 0.5F));
                relativeLayout_LayoutParams4.addRule(12, 12);
                view.setLayoutParams(relativeLayout_LayoutParams4);
                view.setBackgroundResource(R.color.divider);
                relativeLayout.addView(view);
            }

            // The adapter is built once per page-1 cycle and reused for later pages.
            // refreshChildCount lets it pick up rows appended since the last call.
            if (n == 0) {
                if (this.commentAdapter == null) {
                    this.commentAdapter = new LazyImageGrid(this.commentItems, this.commentList, this.commentScroll, 15, this.imageOptions, this.avatarOptions);
                    this.commentAdapter.setScrollListener(this.commentListener);
                    this.commentAdapter.setClickListener(this.commentScrollListener);
                }
                this.commentAdapter.refreshChildCount();
            } else {
                if (this.replyAdapter == null) {
                    this.replyAdapter = new LazyImageGrid(this.replyItems, this.replyList, this.replyScroll, 15, this.imageOptions, this.avatarOptions);
                    this.replyAdapter.setScrollListener(this.replyListener);
                    this.replyAdapter.setClickListener(this.replyScrollListener);
                }
                this.replyAdapter.refreshChildCount();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        // Runs whether or not the loop threw. It stops the spinner and releases the loading flag.
        swipeRefreshLayout.setRefreshing(false);
        hideLoadMore(n);
        // The end marker appears on the last page (e.g. page 3 of 3) or when the count is 0, which
        // also sets the ended flag.
        if (page == pageCount || pageCount == 0) {
            showEmptyView(n);
        }
    }
	
    /**
     * Renders the notice tab from noticeArray, using refMap for reference links and userCache for
     * avatars. Like renderItems, it rebuilds the list on page 1 and appends on later pages.
     */
    final void renderNotices() {
        final int noticePage = this.noticePage;
        final int noticePageCount = this.noticePageCount;
        final LinearLayout list = this.noticeList;
        final kScrollView scroll = this.noticeScroll;
        final SwipeRefreshLayout swipeRefreshLayout = this.noticeRefresh;
        final JSONArray array = this.noticeArray;
        final JSONObject refs = this.refMap;

		if (noticePage == 1) {
            this.noticeItems.clear();
            if (this.noticeAdapter != null ) {
                this.noticeAdapter.reset();
                this.noticeAdapter.detach();
                this.noticeAdapter = null;
            }
			list.removeAllViews();
			scroll.scrollTo(0, 0);
            this.noticeAvatars = new SparseArray();
		}
		
		final int length = array.length();
        final Long value = System.currentTimeMillis();
        try {
            // getInt throws if key "1" is missing. The catch then skips the badge update and all
            // row rendering for this call.
            if (this.noticeCounts.getInt("1") == 0) {
                this.unreadBadge.setVisibility(8);
            } else {
                this.unreadBadge.setText("" + this.noticeCounts.getInt("1"));
                this.unreadBadge.setVisibility(0);
            }
            for (int i = 0; i < length; ++i) {
                final JSONObject item = array.getJSONObject(i);
                final int sourceId = item.getInt("source_id");
                final int sourceType = item.getInt("source_type");
                final int itemId = item.getInt("id");
                // 拆出回复内容与被回复评论的摘要
                final String[] split = item.getString("message").split("回复:\n");
                String content;
                String quote;
                // Example: "A评论 \nQ\n\nB回复:\nC" gives content "C" and quote "<reply label>：Q".
                // Only text before the first blank line survives. If the marker appears twice, or
                // only at the very end (split drops trailing empty strings), the whole message
                // becomes the content.
                if (split.length == 2) {
                    final String head = split[0];
                    content = split[1];
                    final String[] split2 = head.split("评论 \n");
                    if (split2.length == 2) {
                        quote = this.app.activity.getString(R.string.item_reply_my) + "：" + split2[1].split("\n\n")[0];
                    } else {
                        quote = "";
                    }
                } else {
                    quote = "";
                    content = item.getString("message");
                }
                // Avatar paths come from the cached user record of the sender. An unknown sender
                // gets an empty path, which is written back into the item before the URL is built.
                if (this.userCache.get(item.getInt("from_id")) != null) {
                    item.put("from_avatar", ((JSONObject)this.userCache.get(item.getInt("from_id"))).getString("avatar"));
                } else {
                    item.put("from_avatar", "");
                }
                final String src = "https://api.reader.example/v1/image/jump?X-DEVICE=1&path=" + item.getString("from_avatar") + "&type=avatar&size=min80";
                final RelativeLayout relativeLayout = new RelativeLayout(this.app.activity);
                relativeLayout.setPadding(this.padding, this.smallSpacing + this.tinySpacing, this.padding, this.smallSpacing + this.tinySpacing);
                relativeLayout.setBackgroundResource(R.drawable.item_bg_gray);
                relativeLayout.setClickable(true);
                relativeLayout.setId(itemId);
                // Unlike comment rows, "parent" is required here; getInt throws if it is absent.
                relativeLayout.setTag(R.id.tag_parent_id, Integer.valueOf(item.getInt("parent")));
                relativeLayout.setOnClickListener(this.itemClickListener);
                final TextView textView = new TextView(this.app.activity);
                textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.padding));
                textView.getPaint().setFakeBoldText(true);
                textView.setTextColor(ContextCompat.getColor(this.app.activity, R.color.text_color_blue));
                textView.setTextSize(13.0F);
                textView.setIncludeFontPadding(false);
                textView.setGravity(16);
                textView.setText(item.getString("from_name"));
                textView.setId(R.id.item_name);
                relativeLayout.addView(textView);
                // Badges before the name push the name right. At density 2 (textIndent 90, padding
                // 30, tinySpacing 4) the verified badge sits at 90 and moves the indent to 124.
                // The self badge then sits at 124 and moves it to 188, the name's final left
                // margin.
                int indent = this.textIndent;
                if (item.has("user_v") && item.getInt("user_v") == 1) {
                    final TextView vBadge = new TextView(this.app.activity);
                    final RelativeLayout.LayoutParams relativeLayout_LayoutParams = new RelativeLayout.LayoutParams(this.padding - this.tinySpacing, this.padding - this.tinySpacing);
                    relativeLayout_LayoutParams.setMargins(this.textIndent, 0, 0, 0);
                    vBadge.setLayoutParams(relativeLayout_LayoutParams);
                    vBadge.setText(this.app.activity.getString(R.string.item_v));
                    vBadge.setTextSize(10.0F);
                    vBadge.setGravity(17);
                    vBadge.setIncludeFontPadding(false);
                    vBadge.setBackgroundResource(R.drawable.tag_danger);
                    vBadge.setTextColor(ContextCompat.getColor(this.app.activity, R.color.tag_text));
                    relativeLayout.addView(vBadge);
                    indent += this.padding + this.tinySpacing;
                }
                if (item.getInt("from_id") == this.app.settings.user.uid) {
                    final TextView selfBadge = new TextView(this.app.activity);
                    final RelativeLayout.LayoutParams relativeLayout_LayoutParams2 = new RelativeLayout.LayoutParams(this.padding + this.padding - this.tinySpacing, this.padding - this.tinySpacing);
                    relativeLayout_LayoutParams2.setMargins(indent, 0, 0, 0);
                    selfBadge.setLayoutParams(relativeLayout_LayoutParams2);
                    selfBadge.setText(this.app.activity.getString(R.string.item_self));
                    selfBadge.setTextSize(10.0F);
                    selfBadge.setGravity(17);
                    selfBadge.setIncludeFontPadding(false);
                    selfBadge.setBackgroundResource(R.drawable.tag_success);
                    selfBadge.setTextColor(ContextCompat.getColor(this.app.activity, R.color.tag_text));
                    relativeLayout.addView(selfBadge);
                    indent += this.padding + this.padding + this.tinySpacing;
                }
                ((RelativeLayout.LayoutParams)textView.getLayoutParams()).setMargins(indent, 0, 0, 0);
                // Vertical column holding the message and an optional quote. Its item_text id lets
                // the date and reference link anchor below the whole column.
                final LinearLayout linearLayout = new LinearLayout(this.app.activity);
                linearLayout.setOrientation(1);
                final RelativeLayout.LayoutParams relativeLayout_LayoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
                relativeLayout_LayoutParams3.addRule(3, R.id.item_name);
                relativeLayout_LayoutParams3.setMargins(this.textIndent, this.tinySpacing, 0, 0);
                linearLayout.setLayoutParams(relativeLayout_LayoutParams3);
                linearLayout.setId(R.id.item_text);
                final kRichText kRichText = new kRichText(this.app.activity);
                kRichText.setPadding(0, this.tinySpacing, 0, this.smallSpacing);
                kRichText.setContent(content, ContextCompat.getColor(this.app.activity, R.color.text_color_gray), this.app.displayMetrics.density * 13.0F, this.app.displayMetrics.density);
                linearLayout.addView(kRichText);
                // The quote block is added only when the message split produced one; the check
                // compares against the literal empty string assigned above.
                if (!quote.equals("")) {
                    final kRichText kRichText2 = new kRichText(this.app.activity);
                    kRichText2.setBackgroundColor(ContextCompat.getColor(this.app.activity, R.color.image_hint));
                    kRichText2.setPadding(this.smallSpacing, this.tinySpacing + this.tinySpacing, this.smallSpacing, this.tinySpacing);
                    kRichText2.setContent(quote, ContextCompat.getColor(this.app.activity, R.color.text_color_pink_ps), this.app.displayMetrics.density * 12.0F, this.app.displayMetrics.density);
                    kRichText2.setId(R.id.item_text);
                    linearLayout.addView(kRichText2);
                }
                relativeLayout.addView(linearLayout);
                final TextView dateText = new TextView(this.app.activity);
                final RelativeLayout.LayoutParams relativeLayout_LayoutParams4 = new RelativeLayout.LayoutParams(-2, this.padding+this.smallSpacing+this.smallSpacing);
                relativeLayout_LayoutParams4.addRule(3, R.id.item_text);
                relativeLayout_LayoutParams4.setMargins(this.textIndent, (int)this.app.displayMetrics.density, 0, 0);
                dateText.setLayoutParams(relativeLayout_LayoutParams4);
                dateText.setTextColor(ContextCompat.getColor(this.app.activity, R.color.text_color_gray_green));
                dateText.setTextSize(11.0F);
                dateText.setGravity(16);
                final Long value2 = value - item.getLong("date") * 1000L;
                if (value2 > 604800000L) {
                    dateText.setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm:ss", item.getLong("date") * 1000L));
                } else {
                    final int[] timeParts = this.app.webNavigator.splitDuration(value2.longValue() / 1000.0f);
                    if (timeParts[1] != 0) {
                        dateText.setText(timeParts[1] + this.app.activity.getString(R.string.time_day));
                    } else if (timeParts[2] != 0) {
                        dateText.setText(timeParts[2] + this.app.activity.getString(R.string.time_hour));
                    } else if (timeParts[3] != 0) {
                        dateText.setText(timeParts[3] + this.app.activity.getString(R.string.time_minute));
                    } else {
                        dateText.setText(this.app.activity.getString(R.string.time_just_now));
                    }
                }
                relativeLayout.addView(dateText);
                // Reference key example: source type 3 and source id 42 give "3_42". A missing or
                // JSON-null entry leaves the row without a link and sets its item_name tag to 0.
                if (refs.has(sourceType + "_" + sourceId) && !refs.isNull(sourceType + "_" + sourceId)) {
                    final JSONObject json = refs.getJSONObject(sourceType + "_" + sourceId);
                    final TextView referenceLink = new TextView(this.app.activity);
                    referenceLink.setTag(R.id.item_name, Integer.valueOf(json.getInt("id")));
                    referenceLink.setTag(R.id.tag_type, Integer.valueOf(json.getInt("type")));
                    referenceLink.setPadding(this.smallSpacing, this.smallSpacing, 0, this.smallSpacing);
                    final RelativeLayout.LayoutParams relativeLayout_LayoutParams5 = new RelativeLayout.LayoutParams(-2, this.padding+this.smallSpacing+this.smallSpacing);
                    relativeLayout_LayoutParams5.addRule(11, 11);
                    relativeLayout_LayoutParams5.addRule(3, R.id.item_text);
                    // The link is single-line, capped at 40% of the screen width and ellipsized in
                    // the middle, so long names keep their start and end.
                    referenceLink.setMaxWidth((int)(this.app.displayMetrics.widthPixels * 0.4f));
                    referenceLink.setSingleLine(true);
                    referenceLink.setMaxLines(1);
                    referenceLink.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    referenceLink.setLayoutParams(relativeLayout_LayoutParams5);
                    referenceLink.setTextColor(ContextCompat.getColor(this.app.activity, R.color.text_color_pink_dark));
                    referenceLink.setTextSize(11.0F);
                    referenceLink.setGravity(16);
                    referenceLink.setText("@" + json.getString("name"));
                    referenceLink.setTag(R.id.item_text, json.getString("name"));
                    referenceLink.setOnClickListener(this.itemClickListener);
                    referenceLink.setClickable(true);
                    relativeLayout.addView(referenceLink);
                    // A linked row is tagged with type 5, source id 0 and the reference's name and
                    // id. Here the type tag is an Integer.
                    relativeLayout.setTag(R.id.tag_type, Integer.valueOf(5));
                    relativeLayout.setTag(R.id.tag_source_id, Integer.valueOf(0));
                    relativeLayout.setTag(R.id.item_text, json.getString("name"));
                    relativeLayout.setTag(R.id.item_name, Integer.valueOf(json.getInt("id")));
                }
                else {
                    relativeLayout.setTag(R.id.item_name, Integer.valueOf(0));
                }
                final DisplayOptions displayOptions = new DisplayOptions(0, this.tinySpacing, this.avatarSize, this.avatarSize, src, itemId);
                displayOptions.parent = itemId;
                displayOptions.considerExif = true;
                displayOptions.cacheInMemory = true;
                displayOptions.stubImageRes = R.drawable.ic_image_default;
                this.noticeItems.add(displayOptions);
                // The avatar map records the sender's id here, not the signed-in user's.
                this.noticeAvatars.put(itemId, new Pair(item.getInt("from_id"), src));
                list.addView(relativeLayout);
                final View view = new View(this.app.activity);
                final RelativeLayout.LayoutParams relativeLayout_LayoutParams6 = new RelativeLayout.LayoutParams(-1, (int)(this.app.displayMetrics.density * 0.5F));
                relativeLayout_LayoutParams6.addRule(12, 12);
                view.setLayoutParams(relativeLayout_LayoutParams6);
                view.setBackgroundResource(R.color.divider);
                relativeLayout.addView(view);
            }
            // Same adapter lifecycle as in renderItems: created after a page-1 reset and refreshed
            // after every append.
            if (this.noticeAdapter == null) {
                this.noticeAdapter = new LazyImageGrid(this.noticeItems, this.noticeList, this.noticeScroll, 15, this.imageOptions, this.avatarOptions);
                this.noticeAdapter.setScrollListener(this.noticeListener);
                this.noticeAdapter.setClickListener(this.noticeScrollListener);
            }
            this.noticeAdapter.refreshChildCount();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // 未读数清零
        if (this.app.settings.user.notify.optInt("1") != 0) {
            this.app.settings.setNoticeCount("1", 0);
        }
        swipeRefreshLayout.setRefreshing(false);
        hideLoadMore(2);
        // Same end rule as renderItems; it always applies to tab 2.
        if (noticePage == noticePageCount || noticePageCount == 0) {
            showEmptyView(2);
        }
    }
	
	/**
	 * Hides the child with emptyViewId in the comment and reply lists. When no such child exists,
	 * findViewById returns null and the resulting exception is swallowed.
	 */
	public void hideEmptyViews(int n) {
        try {
            this.commentList.findViewById(this.emptyViewId).setVisibility(8);
        }
        catch (Exception ex) {}
        try {
            this.replyList.findViewById(this.emptyViewId).setVisibility(8);
        }
        catch (Exception ex2) {}
    }
	
	@Override
	public void pushPage() {
		super.pushPage();
	}
	
    @Override
    public void onHidden() {
        if (this.commentAdapter != null) this.commentAdapter.reset();
        if (this.replyAdapter != null) this.replyAdapter.reset();
        if (this.noticeAdapter != null) this.noticeAdapter.reset();
    }
	
	@Override
    public void trackPageEnd() {
        if (this.commentAdapter != null) {
            this.commentAdapter.reset();
            this.commentAdapter.detach();
        }
        if (this.replyAdapter != null) {
            this.replyAdapter.reset();
            this.replyAdapter.detach();
        }
        if (this.noticeAdapter != null) {
            this.noticeAdapter.reset();
            this.noticeAdapter.detach();
        }
		super.trackPageEnd();
	}
	
    @Override
    public void onPushing() {
        this.loadComments();
        this.updateUnreadBadge();
    }
	
    @Override
    public void trackPageStart() {
        if (this.currentTab == 0) {
            this.renderItems(0);
        } else if (this.currentTab == 1) {
            this.renderItems(1);
        } else if (this.currentTab == 2) {
            this.renderNotices();
        }
        super.trackPageStart();
    }

	@Override
    public void onCovered() {
        if (this.viewPager.getCurrentItem() == 0) {
            if (this.commentAdapter != null) this.commentAdapter.scheduleInitialLayout();
        } else if (this.viewPager.getCurrentItem() == 1) {
            if (this.replyAdapter != null) this.replyAdapter.scheduleInitialLayout();
        } else {
            if (this.noticeAdapter != null) this.noticeAdapter.scheduleInitialLayout();
        }
	}
}

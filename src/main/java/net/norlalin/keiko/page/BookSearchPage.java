/*
 * Lists books for one chosen source and renders them as either a three-column cover grid or a
 * one-column detail list, with search and filter side panels above the list. setSource stores the
 * source tab and keyword and calls reloadList; reloadList resets paging, has buildRequest pick the
 * endpoint, JSON parameters and response handler, then either sorts the locally stored collection
 * and renders it at once or sends the request. renderBooks turns each JSON book into views,
 * records every cover's position in bookItems and hands that list to a LazyImageList that loads
 * cover images as the scroll view moves. loadNextPage appends later pages, guarded by the
 * loadingMore and endReached flags, and scrollOffset carries the layout position from one page to
 * the next. A dimmed overlay, loadingView, covers the list while book-info or unfavorite requests
 * run, and favorite heart badges are added or removed on the rendered cards.
 */
package net.norlalin.keiko.page;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.DownloadCategory;
import net.norlalin.keiko.display.DateFormatter;
import net.norlalin.keiko.display.ParagraphIndenter;
import net.norlalin.keiko.display.ReplacementDictionary;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.JsonKeyComparator;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kFlowLayout;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Most fields are package-private, and the listener and callback objects below are each built with
 * a reference to this page, so they can reach the same state (filters, tabs, panels, paging flags)
 * that the methods here use.
 */
public class BookSearchPage extends Page {
    /**
     * Its meaning depends on tabId: buildRequest sends it as the category, the "mid", the author
     * id, the collection id or the search words; renderBooks may replace a search keyword with a
     * matched book id.
     */
    String keyword;  // 当前筛选的分组或搜索词

    /**
     * Set only by setSource; buildRequest, requestTagList and renderBooks branch on it, comparing
     * it against the fixed numeric ids and the R.id values shown.
     */
    int tabId;  // 当前筛选的来源标签

    private ApiClient listApi;
    private ApiClient suggestApi;
    /**
     * Kept so that requestSuggestions can cancel the previous suggestion request before sending a
     * new one.
     */
    private com.loopj.android.http.RequestHandle suggestRequest;  // 搜索建议请求

    /**
     * apiMethod and apiCallback are chosen together by buildRequest and reused unchanged by
     * loadNextPage, so every later page goes to the same endpoint and handler as page 1.
     */
    private String apiMethod;  // 书单请求接口名
    private JsonResponseHandler apiCallback;  // 书单请求回调

    /**
     * Filter values sent by buildRequest; "none" in wordFilter and extraFilter means the parameter
     * is left out, while sign and status are always sent for the category, mid and author tabs.
     */
    String sortOrder = "hot";
    String signFilter = "-1";
    String wordFilter = "none";
    String statusFilter = "-1";
    String extraFilter = "none";
    private boolean tagsLoaded = false;  // 搜索页书籍标签是否已读取
    /**
     * Book id carried from cancelFavorite to applyCancelFavorite across the asynchronous cancel
     * request.
     */
    private int pendingFavoriteId;  // 正在取消收藏的书籍ID

    /**
     * Read by finishBookInfo and applyCancelFavorite to decide which card gets or loses the heart
     * badge.
     */
    int selectedBookId;  // 正选中的书籍ID
    int bookInfoId;

    /**
     * Stored history string last rendered by loadHistory; an unchanged string skips rebuilding the
     * tags.
     */
    private String lastTags = "";  // 上次搜索页显示的历史搜索标签

    /**
     * Rebuilt from scratch by buildRequest on each reload; loadNextPage only overwrites its "page"
     * and "pageSize" entries.
     */
    private JSONObject requestParams;
    private JSONArray requestFields;
    ArrayList sortItems;
    ArrayList statusItems;
    /**
     * Reused holder for the selected entries passed to the popup menu; requestTagList clears it
     * each time.
     */
    private ArrayList items;

    Vibrator vibrator;

    private int innerPadding;
    private int gridPadding;
    private int smallPadding;
    private int tinyPadding;
    private int badgeHeight;
    private int rowHeight;
    private int rowMarginTop;

    /**
     * LinkedHashMap keeps insertion order, so the popup menu lists labels in the order they are
     * put below.
     */
    private Map sortLabels;
    private Map statusLabels;
    /**
     * Cover options for list loading; initBackButton either makes this the same object as
     * bookImageOptions or gives it a fade-in displayer.
     */
    private DisplayImageOptions listImageOptions;
    private DisplayImageOptions bookImageOptions;

    /**
     * One 150 ms fade shared by the search panel and the filter panel when they close.
     */
    private AlphaAnimation fadeOut;
    private View.OnClickListener categoryClickListener = new FirstFilterClickListener(this);
    private View.OnClickListener statusClickListener = new SecondFilterClickListener(this);
    private View.OnClickListener sortClickListener = new ThirdFilterClickListener(this);
    private View.OnClickListener filterClickListener = new FourthFilterClickListener(this);
    private View.OnClickListener extraClickListener = new FifthFilterClickListener(this);
    /**
     * Filter tab whose options are open; hideSortPanel restores its text color and down arrow, and
     * null means none is open.
     */
    LinearLayout selectedTab = null;
    private View.OnClickListener tabClickListener = new FilterTabClickListener(this);  // 筛选侧栏按钮事件
    private View.OnClickListener keywordClickListener = new KeywordClickListener(this);
    private TextWatcher searchWatcher = new SearchTextWatcher(this);  // 搜索框文本变更事件
    private JsonResponseHandler suggestCallback = new NamesCallback(this);
    private View.OnClickListener historyClickListener = new SearchHistoryClickListener(this);
    private BoundsListener scrollListener = new LoadMoreScrollListener(this);
    private ItemSelectCallback searchCallback = new ModeChangeListener(this);
    private Callback fetchListener = new ClickViewCallback(this);
    private Callback coverLongClickListener = new LongClickViewCallback(this);
    DefaultHandler coverLoadListener = new ActionDispatcher(this);
    private JsonResponseHandler bookInfoCallback = new BookInfoCallback(this);
    private JsonResponseHandler favoriteCallback = new LoadStateCallback(this);
    private View.OnClickListener resultClickListener = new SearchResultClickListener(this);
    private View.OnLongClickListener postClickListener = new ItemLongClickListener(this);
    private View.OnClickListener listClickListener = new CardClickListener(this);
    private View.OnLongClickListener listLongClickListener = new CardLongClickListener(this);
    private JsonResponseHandler collectionCallback = new FirstPageCallback(this);
    private JsonResponseHandler bookListCallback = new SearchPageLoadCallback(this);
    private JsonResponseHandler searchResultCallback = new SearchResultCallback(this);

    private LinearLayout historyContainer;
    private View historyEmptyView;
    View suggestPanel;
    private View emptyView;
    ImageView clearButton;
    EditText searchInput;
    private ImageView viewButton;
    private ImageView clearHistoryButton;
    private kFlowLayout historyTags;
    private kFlowLayout suggestTags;
    private View historyHeader;

    RelativeLayout bookGrid;
    LinearLayout listLayout;
    kScrollView scrollView;
    SwipeRefreshLayout refreshLayout;
    private FrameLayout.LayoutParams refreshLayoutParams;
    GifImageView loadingView;
    LinearLayout categoryTab;  // 筛选按钮
    LinearLayout statusTab;
    LinearLayout sortTab;
    LinearLayout sortOptions;  // 排序选项列表
    LinearLayout filterOptions;  // 筛选选项列表
    LinearLayout statusOptions;
    TextView titleView;
    View filterPanel;  // 筛选侧边栏
    private View sortPanel;  // 排序面板
    int viewMode = 1;  // 书库展示模式, 1为表格, 其他为列表

    boolean loadingMore = false;  // 正在加载更多书籍
    boolean endReached = false;  // 已加载至最后一页
    private boolean pendingRefresh = false;  // 待刷新书单

    /**
     * Both footers are created once in initBackButton and moved between the grid and list
     * containers as needed.
     */
    private TextView loadingMoreView;  // 加载更多提示
    private TextView endView;  // 列表末端提示
    private RelativeLayout resultContainer;
    private RelativeLayout.LayoutParams footerParams;

    /**
     * Created lazily by renderBooks and torn down and nulled when page 1 is rendered again, so
     * each reload starts with a fresh loader.
     */
    private LazyImageList gridLayouter = null;  // 书单封面图片异步加载
    /**
     * DisplayOptions for every rendered cover in order, accumulated across pages until renderBooks
     * clears it for page 1 or trackPageEnd clears it.
     */
    private ArrayList bookItems;
    /**
     * reloadList sets currentPage and loadedPage both to 1; renderBooks treats currentPage equal
     * to loadedPage as the last page and shows the end footer.
     */
    int currentPage;  // 当前页码
    /**
     * Grid mode stores a pixel Y coordinate here (top of the next row), list mode stores a count
     * of books already placed; renderBooks and the footers read it in the matching way.
     */
    private int scrollOffset = 0;  // 下一页的起始偏移量
    int loadedPage;

    kFlowLayout sortFlow;
    kFlowLayout statusFlow;
    kFlowLayout filterFlow;

    /**
     * Single divider view reused at the top of the suggestion list; showHistory re-adds it after
     * each removeAllViews.
     */
    private View divider2;

    /**
     * Builds the whole page once: inflates the layout, creates the API clients, image options,
     * dp-based sizes, listeners, footer views and the loading overlay; every other method assumes
     * the views found here are non-null.
     */
    @Override
    protected void initBackButton() {
        // 初始化全部布局和数据
        initPage(R.layout.content_book_search, "pList");

        vibrator = (Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE);

        // listApi carries list, book-info and unfavorite requests; suggestApi carries only
        // suggestion requests, whose handle is kept in suggestRequest.
        listApi = new ApiClient();
        suggestApi = new ApiClient();

        // Each JSON handler gets the activity before any request is sent; loadNextPage relies on
        // this when it calls apiCallback.showToast on failure.
        suggestCallback.setContext(app.activity);
        bookInfoCallback.setContext(app.activity);
        collectionCallback.setContext(app.activity);
        bookListCallback.setContext(app.activity);
        searchResultCallback.setContext(app.activity);
        favoriteCallback.setContext(app.activity);

        // Rounded corners of 1 dp, exact scaling, memory and disk caching.
        bookImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(1f * app.displayMetrics.density)))
                .build();

        // With animations disabled both option fields point at the same object, so LazyImageList
        // receives identical options for its two slots.
        if (app.settings.prefs.disableAnimation) { // 复用同一份图片加载配置
            listImageOptions = bookImageOptions;
        } else { // 使用单独的加载配置
            // Same settings as bookImageOptions but the CoverFadeListener displayer, given a 200
            // and the same 1 dp corner radius.
            listImageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int)(1f * app.displayMetrics.density)))
                    .build();
        }

        super.initBackButton();

        bookGrid = (RelativeLayout) root.findViewById(R.id.booksTable);

        resultContainer = (RelativeLayout) root.findViewById(R.id.bookArea);

        listLayout = (LinearLayout) root.findViewById(R.id.listTable);

        scrollView = (kScrollView) root.findViewById(R.id.scrollView);

        // Alpha goes from 1 to 0 once; setRepeatCount(0) plays it a single time.
        fadeOut = new AlphaAnimation(1.0f, 0.0f);  // 定义淡出动画
        fadeOut.setDuration(150);
        fadeOut.setRepeatCount(0);

        // 初始化搜索侧边栏
        suggestPanel = root.findViewById(R.id.searchLayout);
        historyEmptyView = root.findViewById(R.id.historyUnavailable);
        suggestPanel.setOnClickListener(new ClearFocusClickListener(this));
        emptyView = root.findViewById(R.id.emptyContent);
        historyContainer = (LinearLayout) root.findViewById(R.id.history);
        clearHistoryButton = (ImageView) root.findViewById(R.id.clearHistory);
        clearHistoryButton.setOnClickListener(new ClearSearchClickListener(this));

        // Sizes are dp multiplied by density and truncated; at density 3, badgeHeight is 36 px,
        // rowHeight 120 px and rowMarginTop 165 px.
        badgeHeight = (int)(12f * app.displayMetrics.density);

        rowHeight = (int)(40f * app.displayMetrics.density);

        rowMarginTop = (int)(55f * app.displayMetrics.density);

        historyTags = (kFlowLayout) root.findViewById(R.id.historyTags);

        // Both tag flows use badgeHeight as horizontal and vertical gap, e.g. 36 px at density 3.
        historyTags.setHorizontalSpacing(badgeHeight);
        historyTags.setVerticalSpacing(badgeHeight);

        suggestTags = (kFlowLayout) root.findViewById(R.id.suggestTags);
        suggestTags.setHorizontalSpacing(badgeHeight);
        suggestTags.setVerticalSpacing(badgeHeight);

        historyHeader = root.findViewById(R.id.historyTitle);

        root.findViewById(R.id.back_arrow).setOnClickListener(new SearchBackClickListener(this));

        searchInput = (EditText) root.findViewById(R.id.userKeyword);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        clearButton = (ImageView) root.findViewById(R.id.clearSearch);
        clearButton.setOnClickListener(new SearchClearClickListener(this));

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refreshContainer1);
        // Kept so setSource can change the list's top margin later without fetching the params
        // again.
        refreshLayoutParams = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.SwipeBackground));
        refreshLayout.setOnRefreshListener(new SearchRefreshListener(this));

        titleView = (TextView) root.findViewById(R.id.aGroupButton);

        viewButton = (ImageView) root.findViewById(R.id.viewButton);

        items = new ArrayList();
        // items must exist before the view button can be tapped, since requestTagList clears and
        // fills it.
        viewButton.setOnClickListener(new OpenSearchClickListener(this));

        // 初始化排序分组筛选侧边栏
        sortPanel = root.findViewById(R.id.filterBar);
        filterPanel = root.findViewById(R.id.filterPanel);
        // Tapping the dimmed panel area outside the options is handled by CloseClickListener.
        filterPanel.setOnClickListener(new CloseClickListener(this));

        sortTab = (LinearLayout) root.findViewById(R.id.sortOptionList);
        // The three filter tabs share one listener, which tells them apart by the view it
        // receives.
        sortTab.setOnClickListener(tabClickListener);

        statusTab = (LinearLayout) root.findViewById(R.id.statusOptionList);
        statusTab.setOnClickListener(tabClickListener);

        categoryTab = (LinearLayout) root.findViewById(R.id.categoryOptionList);
        categoryTab.setOnClickListener(tabClickListener);

        sortOptions = (LinearLayout) root.findViewById(R.id.sortOptions);

        // The five sort option views share categoryClickListener; status views use
        // statusClickListener; filter1 to filter5 use sortClickListener, filter6 to filter8
        // filterClickListener and filter9 to filter11 extraClickListener.
        root.findViewById(R.id.sort1).setOnClickListener(categoryClickListener);
        root.findViewById(R.id.sort2).setOnClickListener(categoryClickListener);
        root.findViewById(R.id.sort3).setOnClickListener(categoryClickListener);
        root.findViewById(R.id.sort4).setOnClickListener(categoryClickListener);
        root.findViewById(R.id.sort5).setOnClickListener(categoryClickListener);

        statusOptions = (LinearLayout) root.findViewById(R.id.statusOptions);
        root.findViewById(R.id.status1).setOnClickListener(statusClickListener);
        root.findViewById(R.id.status2).setOnClickListener(statusClickListener);
        root.findViewById(R.id.status3).setOnClickListener(statusClickListener);
        root.findViewById(R.id.status4).setOnClickListener(statusClickListener);
        root.findViewById(R.id.status5).setOnClickListener(statusClickListener);
        root.findViewById(R.id.status6).setOnClickListener(statusClickListener);

        filterOptions = (LinearLayout) root.findViewById(R.id.categoryOptions);
        root.findViewById(R.id.filter1).setOnClickListener(sortClickListener);
        root.findViewById(R.id.filter2).setOnClickListener(sortClickListener);
        root.findViewById(R.id.filter3).setOnClickListener(sortClickListener);
        root.findViewById(R.id.filter4).setOnClickListener(sortClickListener);
        root.findViewById(R.id.filter5).setOnClickListener(sortClickListener);
        root.findViewById(R.id.filter6).setOnClickListener(filterClickListener);
        root.findViewById(R.id.filter7).setOnClickListener(filterClickListener);
        root.findViewById(R.id.filter8).setOnClickListener(filterClickListener);
        root.findViewById(R.id.filter9).setOnClickListener(extraClickListener);
        root.findViewById(R.id.filter10).setOnClickListener(extraClickListener);
        root.findViewById(R.id.filter11).setOnClickListener(extraClickListener);

        // One 50 dp tall params object is shared by both footers; loadNextPage and showEndOfList
        // rewrite its top margin before each use.
        footerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int)(50f * app.displayMetrics.density));

        // For boolean rules RelativeLayout treats any non-zero subject as true, so passing the
        // verb constant itself enables bottom alignment.
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);

        endView = new TextView(app.activity);
        endView.setGravity(Gravity.CENTER);
        endView.setText(app.activity.getResources().getString(R.string.EndListText));
        endView.setTextColor(0xFF9FA0A0);
        endView.setTextSize(16);

        loadingMoreView = new TextView(app.activity);
        loadingMoreView.setGravity(Gravity.CENTER);
        loadingMoreView.setText(app.activity.getResources().getString(R.string.LoadingText));
        loadingMoreView.setTextColor(0xFF9FA0A0);
        loadingMoreView.setTextSize(16);

        bookItems = new ArrayList();

        // 搜索建议标签, 历史搜索记录标签, 书库类型筛选选项标签
        gridPadding = (int)(15f * app.displayMetrics.density);
        smallPadding = (int)(2f * app.displayMetrics.density);
        tinyPadding = (int)(3f * app.displayMetrics.density);
        innerPadding = smallPadding + tinyPadding;
        sortFlow = (kFlowLayout) root.findViewById(R.id.sortList);
        statusFlow = (kFlowLayout) root.findViewById(R.id.statusList);
        filterFlow = (kFlowLayout) root.findViewById(R.id.filterList);
        sortFlow.setSpacing(innerPadding + innerPadding, innerPadding + innerPadding);
        statusFlow.setSpacing(innerPadding + innerPadding, innerPadding + innerPadding);
        filterFlow.setSpacing(innerPadding + innerPadding, innerPadding + innerPadding);

        divider2 = new View(app.activity);
        // Height is the density cast to int, one dp (3 px at density 3); the bottom margin is
        // twice tinyPadding.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int)app.displayMetrics.density);

        dividerParams.setMargins(0, 0, 0, tinyPadding + tinyPadding);
        divider2.setLayoutParams(dividerParams);
        divider2.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.DividerBackground));

        sortLabels = new LinkedHashMap();
        sortLabels.put(1, app.activity.getString(R.string.ViewCollectionHotText));
        sortLabels.put(2, app.activity.getString(R.string.SortByUpdateText));
        sortLabels.put(-1, "");
        sortLabels.put(11, app.activity.getString(R.string.TimeText));

        statusLabels = new LinkedHashMap();
        statusLabels.put(1, app.activity.getString(R.string.ViewCollectionHotText));
        statusLabels.put(2, app.activity.getString(R.string.SortByUpdateText));

        // Each DownloadCategory pairs an id with an icon and a label string.
        sortItems = new ArrayList();
        sortItems.add(new DownloadCategory(1, R.drawable.grid_icon, app.activity.getString(R.string.DisplayTableText)));
        sortItems.add(new DownloadCategory(3, R.drawable.list_icon, app.activity.getString(R.string.DisplayListText)));

        statusItems = new ArrayList();
        statusItems.add(new DownloadCategory(1, R.drawable.grid_icon, app.activity.getString(R.string.DisplayTableText)));
        statusItems.add(new DownloadCategory(2, R.drawable.popup_icon_delete, app.activity.getString(R.string.remove_fav)));

        // 初始化加载屏幕
        loadingView = new GifImageView(app.activity);
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.DimBackground));
        loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Being clickable, the overlay takes touches so the list beneath cannot be tapped while a
        // request runs.
        loadingView.setClickable(true);
    }

    /**
     * Opens a popup menu next to the view button, marking the current viewMode as selected and
     * sending the choice to searchCallback (ModeChangeListener).
     */
    final void requestTagList() {
        // 弹出选择菜单
        items.clear();

        // The numeric ids and the miaoshu tab share statusLabels, the mollections tab uses
        // sortLabels; for any other tabId no menu is filled, yet showAtCorner below is still
        // called.
        switch (tabId) {
            case 2131034414:
            case 2131034410:
            case 2131034411:
            case 2131034413:
            case R.id.miaoshu: {
                items.add(viewMode);

                app.stateHelper.showMenuWithSelected(statusLabels, items, searchCallback);
                break;
            }
            case R.id.mollections: {
                items.add(viewMode);

                app.stateHelper.showMenuWithSelected(sortLabels, items, searchCallback);
                break;
            }
        }

        // Anchored to viewButton with badgeHeight for both offsets and a width of 100 dp.
        app.stateHelper.showAtCorner(viewButton, "tr", badgeHeight, badgeHeight, (int)(100f * app.displayMetrics.density));
    }

    /**
     * Back closes the search panel first, then the filter panel, and only when both are hidden
     * leaves the page.
     */
    public void handleBack() {
        // 处理返回键
        if (suggestPanel.getVisibility() == View.VISIBLE) {
            hideSearchPanel(); // 关闭搜索侧边栏回到书库
        } else if (filterPanel.getVisibility() == View.VISIBLE) {
            hideSortPanel(); // 关闭筛选侧边栏回到书库
        } else {
            app.goBack();
        }
    }

    /**
     * Resets the open tab's look, hides whichever option list is showing and fades the filter
     * panel out.
     */
    final void hideSortPanel() {
        // 关闭筛选侧边栏回到书库
        if (selectedTab != null) {
            ((TextView)selectedTab.getChildAt(0)).setTextColor(ContextCompat.getColor(app.activity, R.color.MidBackground));
            ((ImageView)selectedTab.getChildAt(1)).setImageResource(R.drawable.arrow_down);
        }

        // The else-if chain hides only the first visible list, relying on no more than one being
        // open at a time.
        if (sortOptions.getVisibility() == View.VISIBLE) {
            sortOptions.setVisibility(View.GONE);
        } else if (statusOptions.getVisibility() == View.VISIBLE) {
            statusOptions.setVisibility(View.GONE);
        } else if (filterOptions.getVisibility() == View.VISIBLE) {
            filterOptions.setVisibility(View.GONE);
        }

        // The fade is started before the view goes GONE so it plays while the panel disappears.
        filterPanel.startAnimation(fadeOut);
        filterPanel.setVisibility(View.GONE);
    }

    /**
     * Runs a search from the input box: records it in history, closes the panel and reloads page 1
     * with the query as keyword.
     */
    final void submitSearch() {
        // 按搜索框内容加载书籍
        String query = searchInput.getText().toString().trim();

        // An empty or whitespace-only query does nothing: no history entry and no reload.
        if (!query.equals("")) {
            app.mainPage.searchPage.addHistory(query);

            hideSearchPanel();

            // keyword must be set before reloadList, because buildRequest reads it when building
            // the request.
            keyword = query;

            reloadList();
        }
    }

    /**
     * Closes the search panel if open and always resets the box: back icon, hidden suggestions, no
     * focus, keyboard hidden.
     */
    final void hideSearchPanel() {
        // 关闭搜索侧边栏回到书库
        if (suggestPanel.getVisibility() == View.VISIBLE) {
            suggestPanel.startAnimation(fadeOut);
            suggestPanel.setVisibility(View.GONE);
            historyEmptyView.setVisibility(View.GONE);
        }

        clearButton.setImageResource(R.drawable.back_icon);
        historyContainer.setVisibility(View.GONE);
        searchInput.clearFocus();
        app.hideKeyboard();
    }

    /**
     * Fills historyTags from a JSON array of strings; loadHistory is the shown caller. A null or
     * empty array hides the history header and tag area instead.
     */
    void showSuggestions(JSONArray items) {
        // 显示历史搜索标签
        if (items == null || items.length() == 0) {
            historyHeader.setVisibility(View.GONE);
            historyTags.setVisibility(View.GONE);
        } else {
            // The tag count is capped at six; because the try sits inside the loop, a failing
            // getString skips just that tag and the rest still render.
            int max = Math.min(6, items.length() + 1);

            // Old tags are removed so each call replaces rather than appends.
            historyTags.removeAllViews();

            for (int idx = 0; idx < max; idx ++) {
                try {
                    TextView tag = new TextView(app.activity);

                    tag.setPadding(
                            gridPadding - innerPadding,
                            tinyPadding + tinyPadding,
                            gridPadding - innerPadding,
                            tinyPadding + tinyPadding);

                    tag.setMaxLines(1);  // 标签单行显示
                    tag.setSingleLine(true);
                    tag.setText(items.getString(idx));
                    tag.setTextSize(13);
                    tag.setEllipsize(TextUtils.TruncateAt.END);  // 省略号
                    tag.setTextColor(ContextCompat.getColor(app.activity, R.color.AppBackground));
                    tag.setBackgroundResource(R.drawable.tag_background_red);
                    tag.setClickable(true);
                    tag.setOnClickListener(keywordClickListener);  // 标签点击事件

                    historyTags.addView(tag);
                } catch (Exception err) { }
            }

            historyHeader.setVisibility(View.VISIBLE);
            historyTags.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills suggestTags with one tag per stored history entry, only on the first call for this
     * page instance; later calls return at once.
     */
    final void showSearchHistory() {
        // 显示搜索记录标签 (只读取一次)
        if (tagsLoaded) {
            return;
        }

        int count;  // 标签数量
        int index;  // 标签索引

        tagsLoaded = true;

        // The same history SearchPage keeps: entries each followed by "FQAQF".
        String stored = app.settings.getSearchHistory().trim();
        // Guard for empty history: "".split would yield one empty string, so without the ternary a
        // single blank tag would appear.
        String[] history = stored.equals("") ? new String[0] : stored.split("FQAQF");
        count = history.length;

        for (index = 0; index < count; index ++) {
            try {
                TextView tag = new TextView(app.activity);

                tag.setPadding(
                        gridPadding - innerPadding,
                        tinyPadding + tinyPadding,
                        gridPadding - innerPadding,
                        tinyPadding + tinyPadding);

                tag.setMaxLines(1);
                tag.setSingleLine(true);  // 标签单行显示
                tag.setText(history[index]);
                tag.setTextSize(13);
                tag.setEllipsize(TextUtils.TruncateAt.END);  // 省略号
                tag.setTextColor(ContextCompat.getColor(app.activity, R.color.AppBackground));
                tag.setBackgroundResource(R.drawable.tag_background_red);
                tag.setClickable(true);
                tag.setOnClickListener(keywordClickListener);  // 标签点击事件

                suggestTags.addView(tag);
            } catch (Exception err) { }
        }
    }

    /**
     * Reacts to the search box text: asks the server for suggestions, or, when the box is empty,
     * shows stored history instead of the suggestion rows.
     */
    final void requestSuggestions() {
        // 请求书籍搜索建议
        if (!searchInput.hasFocus()) {
            // Returns early unless the box has focus, so calls made while it is unfocused send
            // nothing.
            return;
        }

        String keywords = searchInput.getText().toString().trim();

        if (!keywords.equals("")) {
            // The typed text is passed through ReplacementDictionary.translateFor before being
            // sent as "kw".
            String name = ReplacementDictionary.translateFor(app.activity, keywords, 1);

            try {
                // Cancels the previous suggestion request so an older reply cannot arrive later;
                // on the first call suggestRequest is null and the empty catch lets the new
                // request go out.
                suggestRequest.cancel(true);
            } catch (Exception err) { }

            try {
                requestParams = new JSONObject();
                requestParams.put("kw", name);

                suggestRequest = suggestApi.requestByName(
                        "searchSuggest", requestParams.toString(), suggestCallback);
            } catch (Exception err) { }
        } else {
            // 没有搜索词, 显示搜索历史
            historyEmptyView.setVisibility(View.VISIBLE);
            // Empty box: history tags are shown and the suggestion rows hidden.
            loadHistory();
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds clickable suggestion rows (search icon plus text) in historyContainer from a JSON
     * array; an empty array falls back to the stored history tags.
     */
    void showHistory(JSONArray items) {
        // 显示搜索词列表
        if (items.length() == 0) {
            historyContainer.setVisibility(View.GONE);
            loadHistory();
            historyEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        int count = items.length();

        // Icon size 13 dp and margin 13.5 dp; at density 3 that is 39 px and 40 px (40.5
        // truncated).
        int size = (int)(13f * app.displayMetrics.density);

        int margin = (int)(13.5f * app.displayMetrics.density);

        // Capped at six rows; as in showSuggestions, a failing getString skips only that row.
        int max = Math.min(6, count + 1);

        historyContainer.removeAllViews();
        // removeAllViews above detaches divider2, which is what lets the same divider be added
        // again here without a parent conflict.
        historyContainer.addView(divider2);

        for (int index = 0; index < max; index ++) {
            try {
                RelativeLayout row = new RelativeLayout(app.activity);

                row.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

                row.setClickable(true);
                row.setBackgroundResource(R.drawable.simple_background);
                row.setOnClickListener(historyClickListener);

                ImageView icon = new ImageView(app.activity);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(size, size);

                iconParams.setMargins(margin, margin, 0, 0);
                icon.setLayoutParams(iconParams);
                icon.setImageResource(R.drawable.search_icon);

                row.addView(icon);

                TextView label = new TextView(app.activity);
                label.setMaxLines(1);
                label.setSingleLine(true);

                String keyword = items.getString(index);
                label.setText(keyword);
                // The row's tag carries the keyword for historyClickListener, since the click
                // arrives on the row, not on the label.
                row.setTag(keyword);
                label.setTextSize(14);
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setTextColor(ContextCompat.getColor(app.activity, R.color.MidItem));
                label.setGravity(Gravity.CENTER_VERTICAL);

                label.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

                // Left padding of rowHeight minus tinyPadding keeps the text clear of the icon; at
                // density 3 that is 120 - 9 = 111 px, past the icon ending near 79 px.
                label.setPadding(rowHeight - tinyPadding, 0, gridPadding - innerPadding, 0);

                row.addView(label);
                historyContainer.addView(row);
            } catch (Exception err) { }
        }

        historyContainer.setVisibility(View.VISIBLE);

        historyEmptyView.setVisibility(View.GONE);
    }

    /**
     * Reads stored history, drops empty entries and passes the rest to showSuggestions, but only
     * when the stored string differs from what lastTags recorded.
     */
    private void loadHistory() {
        String tags = app.settings.getSearchHistory().trim();

        if (tags.equals("")) {
            historyHeader.setVisibility(View.GONE);
            historyTags.setVisibility(View.GONE);
            return;
        }

        if (tags.equals(lastTags)) {
            return;
        }

        int max;  // 最大标签数量
        int index;  // 标签索引
        String[] keywords;  // 历史搜索词

        // split drops trailing empty strings but keeps inner ones: "aFQAQFFQAQFb" gives ["a", "",
        // "b"], and the check below leaves ["a", "b"].
        max = (keywords = tags.split("FQAQF")).length;

        JSONArray items = new JSONArray();

        for (index = 0; index < max; index ++) {
            try {
                if (!keywords[index].equals("")) {
                    items.put(keywords[index]);
                }
            } catch (Exception err) { }
        }

        showSuggestions(items);
        // Recorded only after rendering, so an unchanged string next time returns early at the
        // equality check.
        lastTags = tags;
    }

    /**
     * Applies a sort option: the view with the given id supplies the label text for the sort tab
     * and, through its tag, the new sortOrder.
     */
    public void selectSort(int tabId) {
        // 选择排序项目
        try {
            // A missing view throws before anything changes; a missing tag throws after the label
            // text was already updated, leaving sortOrder unchanged.
            TextView item = (TextView)root.findViewById(tabId);
            TextView label = (TextView)sortTab.getChildAt(0);

            label.setText(item.getText());
            sortOrder = item.getTag().toString();
        } catch (Exception err) { }
    }

    /**
     * Entry point when the page is opened for a source: stores tab and keyword, adjusts the header
     * for that tab and loads page 1.
     */
    public void setSource(int tabId, String title, String keyword) {
        // 设置书籍浏览来源
        this.tabId = tabId;
        this.keyword = keyword;

        titleView.setText(title);

        // Tab 2131034411 and the mollections tab hide the sort bar and push the list down by
        // rowMarginTop (55 dp, 165 px at density 3); other tabs keep the layout's margins.
        switch (tabId) {
            case 2131034411: {
                sortPanel.setVisibility(View.GONE);
                refreshLayoutParams.setMargins(0, rowMarginTop, 0, 0);
                break;
            }
            case R.id.mollections: {
                sortPanel.setVisibility(View.GONE);
                refreshLayoutParams.setMargins(0, rowMarginTop, 0, 0);
                break;
            }
            // The miaoshu tab shows the search text in the input box instead of the title, shows
            // emptyView and hides the status and category tabs.
            case R.id.miaoshu: {
                titleView.setText("");
                searchInput.setText(title);
                emptyView.setVisibility(View.VISIBLE);
                statusTab.setVisibility(View.GONE);
                categoryTab.setVisibility(View.GONE);
                break;
            }
        }

        reloadList();
    }

    /**
     * Sets apiMethod, apiCallback, requestParams and viewMode for the current tabId; reloadList
     * must call it before sending, and loadNextPage reuses its result.
     */
    private void buildRequest() {
        // 构造请求参数
        try {
            requestParams = new JSONObject();
            requestFields = new JSONArray();

            // Every reload starts at page 1 with 30 books per page.
            requestParams.put("page", 1);
            requestParams.put("pageSize", 30);

            switch (tabId) {
                case 2131034414:
                case 2131034410:
                case 2131034413: {
                    // The display mode is stored per tab in settings, keyed by tabId, defaulting
                    // to grid (1) here.
                    viewMode = app.settings.getInt(tabId, 1);

                    requestFields.put("id");
                    requestFields.put("name");
                    requestFields.put("cover");
                    requestFields.put("author");
                    requestFields.put("about");
                    requestFields.put("words");
                    requestFields.put("hot");

                    // Only list mode reads update time, latest chapter fields and artist in
                    // renderBooks, so they are requested only then.
                    if (viewMode != 1) {
                        requestFields.put("update_at");
                        requestFields.put("nstc");
                        requestFields.put("nstv");
                        requestFields.put("artist");
                    }

                    // The keyword goes into a different parameter per tab: "cat", "mid", or
                    // "author_id" for the remaining id.
                    if (tabId == 2131034410) {
                        requestParams.put("cat", keyword);
                    } else if (tabId == 2131034413) {
                        requestParams.put("mid", keyword);
                    } else {
                        requestParams.put("author_id", keyword);
                    }

                    requestParams.put("fields", requestFields);
                    requestParams.put("sort", sortOrder);
                    requestParams.put("sign", signFilter);
                    requestParams.put("status", statusFilter);

                    // "none" omits the word-count filter; any other value is sent as "words".
                    if (!wordFilter.equals("none")) {
                        requestParams.put("words", wordFilter);
                    }

                    // Only the values "oNewBook" and "oIgnoreCover" become flags set to 1; any
                    // other non-"none" value adds nothing.
                    if (!extraFilter.equals("none")) {
                        if (extraFilter.equals("oNewBook")) {
                            requestParams.put("oNewBook", 1);
                        } else if (extraFilter.equals("oIgnoreCover")) {
                            requestParams.put("oIgnoreCover", 1);
                        }
                    }

                    apiMethod = "listBooks";
                    apiCallback = bookListCallback;

                    break;
                }
                case 2131034411: {
                    // This tab defaults to list mode (2) when no mode is stored, and sends the
                    // keyword as the collection "id" without sort or filters.
                    viewMode = app.settings.getInt(tabId, 2);

                    requestFields.put("id");
                    requestFields.put("name");
                    requestFields.put("cover");
                    requestFields.put("author");
                    requestFields.put("about");
                    requestFields.put("words");
                    requestFields.put("hot");

                    if (viewMode != 1) {
                        requestFields.put("update_at");
                        requestFields.put("nstc");
                        requestFields.put("nstv");
                        requestFields.put("artist");
                    }

                    requestParams.put("id", keyword);
                    requestParams.put("fields", requestFields);

                    apiMethod = "listBooksByCollection";
                    apiCallback = collectionCallback;

                    break;
                }
                // Local collections need no endpoint or parameters because reloadList renders them
                // without a network call; later paging is blocked by showEndOfList.
                case R.id.mollections: {
                    viewMode = app.settings.getInt(tabId, 1);
                    break;
                }
                case R.id.miaoshu: {
                    viewMode = app.settings.getInt(tabId, 1);

                    requestFields.put("id");
                    requestFields.put("name");
                    requestFields.put("cover");
                    requestFields.put("author");
                    requestFields.put("about");
                    requestFields.put("words");
                    requestFields.put("hot");

                    if (viewMode != 1) {
                        requestFields.put("update_at");
                        requestFields.put("nstc");
                        requestFields.put("nstv");
                        requestFields.put("artist");
                    }

                    // Searches send the translated keyword and the sort order only; sign, status
                    // and word filters are not used.
                    String keywords = ReplacementDictionary.translateFor(app.activity, keyword, 1);
                    requestParams.put("kw", keywords);
                    requestParams.put("fields", requestFields);
                    requestParams.put("sort", sortOrder);

                    apiMethod = "listSearchBooks";
                    apiCallback = searchResultCallback;

                    break;
                }
            }
        } catch (Exception err) { }
    }

    /**
     * Starts a fresh load: shows the refresh spinner, resets paging state, rebuilds the request
     * and either renders local data or sends the request.
     */
    final void reloadList() {
        // 加载第一页 (首次打开书籍或更换分组/筛选/排序)
        refreshLayout.setRefreshing(true);

        // loadingMore is true while page 1 loads so loadNextPage cannot fire a second request at
        // the same time; removeLoadingMore clears it after rendering.
        loadingMore = true;
        endReached = false;
        scrollOffset = 0;
        loadedPage = currentPage = 1;

        buildRequest(); // 构造请求参数

        // Collections come from local data sorted by the "__up__" key (newest first unless
        // settings.oldestFirst), with no network call. They go straight to renderBooks as page 1.
        if (tabId == R.id.mollections) {
            int index;  // 书籍数据索引
            int count;  // 书籍数据数量
            JSONArray items;  // 书籍数据列表

            ArrayList data;
            JsonKeyComparator comparator;

            items = new JSONArray();
            data = new ArrayList();
            data.addAll(app.settings.bookList());

            comparator = new JsonKeyComparator("__up__");

            // JsonKeyComparator orders by "__up__", and reversing the sorted list gives the
            // opposite order when oldestFirst is set.
            Collections.sort(data, comparator);
            if (app.settings.oldestFirst) {
                Collections.reverse(data);
            }

            count = data.size();

            for (index = 0; index < count; index ++) {
                items.put(data.get(index));
            }

            renderBooks(items);
        } else {
            // The reply reaches apiCallback, the handler chosen by buildRequest for this tab.
            listApi.requestByName(apiMethod, requestParams.toString(), apiCallback);
        }
    }

    /**
     * Requests the following page and shows a loading footer; it does nothing while a load is
     * running or after the end was reached.
     */
    final void loadNextPage() {
        // 加载下一页 (向下滑动到书单末端)
        if (loadingMore || endReached) {
            return;
        }

        loadingMore = true;

        // The grid is a RelativeLayout placed by margins, so the footer is put at scrollOffset
        // (the Y of the next row); the list is a LinearLayout, so it is simply appended.
        if (viewMode == 1) { // 表格模式
            try { // 清除请求页脚
                // Removing first avoids adding a view that already has a parent; removing a view
                // that is not a child does nothing.
                bookGrid.removeView(loadingMoreView);
            } catch (Exception err) { }

            footerParams.setMargins(0, scrollOffset, 0, 0);
            loadingMoreView.setLayoutParams(footerParams);
            bookGrid.addView(loadingMoreView);
        } else { // 列表模式
            try { // 清除请求页脚
                listLayout.removeView(loadingMoreView);
            } catch (Exception err) { }

            footerParams.setMargins(0, gridPadding, 0, 0);
            loadingMoreView.setLayoutParams(footerParams);
            listLayout.addView(loadingMoreView);
        }

        try { // 加载下一页
            // Asks for currentPage + 1 but does not change currentPage here.
            requestParams.put("page", Math.max(1, currentPage + 1));
            requestParams.put("pageSize", 30);

            listApi.requestByName(apiMethod, requestParams.toString(), apiCallback);
        } catch (Exception err) {
            // Any failure building or sending the request shows a toast through the current
            // handler.
            apiCallback.showToast(2131034376);
        }
    }

    /**
     * Called after each render; removes the loading footer from both containers because the
     * display mode may have changed since it was added, then allows the next load.
     */
    final void removeLoadingMore() {
        // 移除加载更多提示
        try {
            bookGrid.removeView(loadingMoreView);
        } catch (Exception err) { }

        try {
            listLayout.removeView(loadingMoreView);
        } catch (Exception err) { }

        loadingMore = false;
    }

    /**
     * Marks the list finished, which makes loadNextPage return early until reloadList resets
     * endReached, and shows the end footer placed like the loading footer.
     */
    private void showEndOfList() {
        // 标记已是最后一页
        endReached = true;

        if (viewMode == 1) { // 表格模式
            try { // 清除请求页脚
                bookGrid.removeView(endView);
            } catch (Exception err) { }

            footerParams.setMargins(0, scrollOffset, 0, 0);
            endView.setLayoutParams(footerParams);
            bookGrid.addView(endView);
        } else { // 列表模式
            try { // 清除请求页脚
                listLayout.removeView(endView);
            } catch (Exception err) { }

            footerParams.setMargins(0, gridPadding, 0, 0);
            endView.setLayoutParams(footerParams);
            listLayout.addView(endView);
        }
    }

    /**
     * Book array kept by renderBooks while the page is not visible; trackPageStart schedules
     * rendering it when pendingRefresh is set.
     */
    JSONArray pendingIds;

    /**
     * Turns a JSON array of books into views in the current mode, appending to earlier pages
     * unless currentPage is 1, and sets up lazy cover loading.
     */
    void renderBooks(JSONArray result) {
        // 页面未显示时暂存数据, 显示后再渲染
        if (visibleState != 1) {
            pendingRefresh = true;
            pendingIds = result;
            return;
        }

        int width;  // 封面宽度
        int coverHeight;  // 封面高度
        int spacing;  // 每行(每本书)占用的高度
        int columns;  // 表格最大列数
        int count;
        int index = 0;  // 书籍索引
        int col = 0;  // 当前列
        int top = 0;  // 当前书籍顶部Y轴坐标
        int[] xOffsets;
        String coverPath;
        DisplayOptions item;
        TextView label;
        JSONObject data = null;

        // Page 1 clears everything from the previous load: cover list, image loader, grid, list
        // and cover layer, and scrolls back to the top.
        if (currentPage == 1) {
            bookItems.clear();

            if (gridLayouter != null) {
                gridLayouter.recycle();
                gridLayouter.clear();
                gridLayouter = null;
            }

            bookGrid.removeAllViews();

            listLayout.removeAllViews();

            resultContainer.removeAllViews();

            scrollView.scrollTo(0, 0);
        }

        count = result.length();

        if (viewMode == 1) { // 表格模式
            // Grid width fits three covers with four paddings of screen width subtracted: at 1080
            // px and density 3, (1080 - 180) / 3 = 300 px, so covers are 450 px tall.
            width = (int)((app.displayMetrics.widthPixels - gridPadding * 4) / 3f);
        } else { // 列表模式
            // List covers take 28% of the screen width, e.g. 302 px wide and 453 px tall on a 1080
            // px screen.
            width = (int)(app.displayMetrics.widthPixels * 0.28f);
        }

        coverHeight = (int)(width * 1.5f);

        xOffsets = new int[3];

        // With width 300 and padding 45, grid columns start at x 0, 345 and 690, and each row
        // takes 450 + 135 = 585 px including the title area.
        if (viewMode == 1) { // 表格模式
            xOffsets[0] = 0;
            xOffsets[1] = gridPadding + width;
            xOffsets[2] = gridPadding + width + width + gridPadding;

            spacing = coverHeight + (int)(45f * app.displayMetrics.density);
            columns = 3;
        } else { // 列表模式
            // List mode uses one column at x 0, and each entry takes its cover height plus one
            // padding, e.g. 453 + 45 = 498 px.
            xOffsets[0] = xOffsets[1] = xOffsets[2] = 0;
            spacing = gridPadding + coverHeight;
            columns = 1;
        }

        // 出错时停止渲染, 不再更新偏移量和图片加载器
        try {
            for (; index < count; index ++) {
                data = result.getJSONObject(index);

                coverPath = data.getString("cover");
                // The "cover" field is a path that is inserted into a fixed image URL requesting a
                // reduced size.
                coverPath = "https://img.novel.example/v1/image/jump?X-DEVICE=1&path=" + coverPath + "&type=book&size=min250";

                if (viewMode != 1) { // 列表模式
                    // scrollOffset counts books on earlier pages, so the third book (index 2) of a
                    // page after 30 books sits at (30 + 2) * 498 = 15936 px.
                    top = (scrollOffset + index) * spacing;  // 计算Y轴坐标

                    // 创建图书容器, 添加至列表布局
                    RelativeLayout container = new RelativeLayout(app.activity);
                    container.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));
                    ((LinearLayout.LayoutParams)container.getLayoutParams()).setMargins(0, 0, 0, gridPadding);

                    container.setClickable(true);
                    container.setOnClickListener(listClickListener);
                    container.setLongClickable(true);
                    container.setOnLongClickListener(listLongClickListener);
                    container.setBackgroundResource(R.drawable.simple_background);
                    // The container's id is the book id, which setFavoriteBadge uses to find it in
                    // list mode; the tags carry the book's details for the card's click listeners.
                    container.setId(data.getInt("id"));
                    container.setTag(R.id.TargetView, data.getString("author"));  // 作者
                    container.setTag(R.id.TaskText, coverPath);  // 封面图片路径
                    container.setTag(R.id.TaskView, data.getString("name"));  // 书籍名称
                    container.setTag(R.id.GroupText, data.getString("id"));  // 书籍ID
                    container.setTag(R.id.ShowView, ParagraphIndenter.indentParagraphs(data.getString("about")));  // 书籍简介
                    container.setTag(R.id.ActionView, data.getString("hot"));  // 点击榜
                    container.setTag(R.id.TabView, data.getString("words"));  // 字符数

                    // 创建信息布局, 添加至当前容器
                    LinearLayout details = new LinearLayout(app.activity);
                    RelativeLayout.LayoutParams detailsParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Text starts after the cover width plus badgeHeight, leaving the cover area
                    // on the left for the image layer.
                    detailsParams.setMargins(badgeHeight + width, 0, 0, 0);
                    details.setLayoutParams(detailsParams);
                    details.setOrientation(LinearLayout.VERTICAL);

                    container.addView(details);

                    // 图书是否收藏
                    if (app.settings.favorites.isActive(data.getInt("id"))) {
                        ImageView favIcon = new ImageView(app.activity);
                        favIcon.setId(R.id.FavButton);

                        if (Build.VERSION.SDK_INT >= 21) {
                            favIcon.setTranslationZ(smallPadding);
                        }

                        RelativeLayout.LayoutParams favParams = new RelativeLayout.LayoutParams(
                                gridPadding, gridPadding);

                        favParams.setMargins(innerPadding, innerPadding, 0, 0);

                        favIcon.setLayoutParams(favParams);
                        favIcon.setImageResource(R.drawable.heart_icon);
                        container.addView(favIcon);
                    }

                    // 图书字符数
                    label = new TextView(app.activity);
                    // This id is the anchor for the click-count label stacked above it.
                    label.setId(R.id.GroupText);

                    RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight);

                    countParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    countParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
                    countParams.setMargins(innerPadding, 0, 0, innerPadding);
                    label.setLayoutParams(countParams);
                    label.setGravity(Gravity.CENTER);
                    label.setIncludeFontPadding(false);
                    label.setPadding(smallPadding, 0, smallPadding, 0);

                    // formatCount returns two parts that are joined, here followed by the
                    // characters label.
                    String[] fmt = app.webNavigator.formatCount(data.getInt("words"));
                    label.setText(fmt[0] + fmt[1] + app.activity.getString(R.string.CharacterCountText));
                    label.setTextSize(9);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.WhiteBackground));
                    label.setBackgroundResource(R.drawable.tag_background_gray);

                    container.addView(label);

                    // 添加点击量
                    label = new TextView(app.activity);

                    RelativeLayout.LayoutParams viewsParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight);

                    viewsParams.addRule(RelativeLayout.ABOVE, R.id.GroupText);
                    viewsParams.setMargins(innerPadding, 0, 0, innerPadding);
                    label.setLayoutParams(viewsParams);
                    label.setGravity(Gravity.CENTER);
                    label.setIncludeFontPadding(false);
                    label.setPadding(smallPadding, 0, smallPadding, 0);

                    fmt = app.webNavigator.formatCount(data.getInt("hot"));
                    label.setText(fmt[0] + fmt[1]);
                    label.setTextSize(9);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.WhiteBackground));
                    label.setBackgroundResource(R.drawable.hot_bk);

                    container.addView(label);

                    // 图书名称
                    label = new TextView(app.activity);
                    label.setText(data.getString("name"));
                    label.setMaxLines(2);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setTextSize(16);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.AppBackground));

                    details.addView(label);

                    // 图书作者
                    label = new TextView(app.activity);

                    // An empty artist shows the author alone; otherwise both are joined with "/".
                    if (data.getString("artist").equals("")) {
                        label.setText(data.getString("author"));
                    } else {
                        label.setText(data.getString("author") + "/" + data.getString("artist"));
                    }

                    label.setMaxLines(1);
                    label.setSingleLine(true);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setTextSize(13);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.MidItem));

                    details.addView(label);

                    // 书籍简介
                    label = new TextView(app.activity);

                    LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    descParams.weight = 1;
                    descParams.setMargins(0, tinyPadding, 0, 0);
                    label.setLayoutParams(descParams);
                    label.setText(ParagraphIndenter.indentParagraphs(data.getString("about")));
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setTextSize(13);
                    label.setLineSpacing(0, 1.2f);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.MidBackground));

                    // LayoutChangeListener receives the page and this summary label and runs after
                    // layout passes.
                    label.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this, label));

                    details.addView(label);

                    // 更新时间
                    label = new TextView(app.activity);
                    // update_at is in seconds and is multiplied by 1000 for the millisecond date
                    // formatter.
                    label.setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm", data.getLong("update_at") * 1000) + " " + app.activity.getResources().getString(R.string.UpdatedWhenText));
                    label.setMaxLines(1);
                    label.setSingleLine(true);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setTextSize(11);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.MidItem));

                    details.addView(label);

                    // 最新分章
                    label = new TextView(app.activity);
                    label.setText(data.getString("nstv") + " " + data.getString("nstc"));
                    label.setMaxLines(1);
                    label.setSingleLine(true);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setTextSize(12);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.MidColor));

                    details.addView(label);

                    // 添加图片
                    item = new DisplayOptions(0, top, width, coverHeight, coverPath, 0);
                    item.considerExif = false;
                    item.cacheInMemory = false;
                    bookItems.add(item);

                    // 将当前布局添加至列表
                    listLayout.addView(container);
                } else { // 表格模式
                    // col cycles 0, 1, 2, 0, so books fill each row left to right.
                    int left = xOffsets[col];  // 计算X轴坐标

                    col ++;

                    if (col == 3) {
                        col = 0;
                    }

                    // Row index is ceil((index + 1) / 3) - 1: index 4 gives ceil(5 / 3) - 1 = 1,
                    // so y = 585 + scrollOffset at the sizes above.
                    int row = ((int)Math.ceil((index + 1) / 3.0) - 1) * spacing + scrollOffset;  // 计算Y轴坐标

                    // 创建图书容器, 添加至表格布局
                    RelativeLayout container = new RelativeLayout(app.activity);
                    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                            width, coverHeight);

                    containerParams.setMargins(left, row, 0, 0);

                    container.setLayoutParams(containerParams);
                    // The tag is an Integer book id; setFavoriteBadge finds this container with
                    // findViewWithTag on the same Integer value.
                    container.setTag(data.getInt("id"));

                    // 图书是否收藏
                    if (app.settings.favorites.isActive(data.getInt("id"))) {
                        ImageView favIcon = new ImageView(app.activity);
                        favIcon.setId(R.id.FavButton);

                        if (Build.VERSION.SDK_INT >= 21) {
                            favIcon.setTranslationZ(smallPadding);
                        }

                        RelativeLayout.LayoutParams favParams = new RelativeLayout.LayoutParams(
                                gridPadding, gridPadding);

                        favParams.setMargins(tinyPadding, tinyPadding, 0, 0);
                        favIcon.setLayoutParams(favParams);
                        favIcon.setImageResource(R.drawable.heart_icon);

                        container.addView(favIcon);
                    }

                    // 图书作者
                    label = new TextView(app.activity);
                    // Author badge at the bottom left; the words badge is placed above it and the
                    // clicks badge above that, using these ids as anchors.
                    label.setId(R.id.aGroupButton);

                    RelativeLayout.LayoutParams authorParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight);

                    authorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    authorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
                    authorParams.setMargins(tinyPadding, 0, tinyPadding, tinyPadding);
                    label.setLayoutParams(authorParams);
                    label.setGravity(Gravity.CENTER);
                    label.setIncludeFontPadding(false);
                    label.setPadding(smallPadding, 0, smallPadding, 0);

                    label.setText(data.getString("author"));
                    label.setSingleLine(true);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setTextSize(9);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.WhiteBackground));
                    label.setBackgroundResource(R.drawable.tag_background);

                    container.addView(label);

                    // 图书字符数
                    label = new TextView(app.activity);
                    label.setId(R.id.GroupText);

                    RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight);

                    countParams.addRule(RelativeLayout.ABOVE, R.id.aGroupButton);
                    countParams.setMargins(tinyPadding, 0, 0, tinyPadding);
                    label.setLayoutParams(countParams);
                    label.setGravity(Gravity.CENTER);
                    label.setIncludeFontPadding(false);
                    label.setPadding(smallPadding, 0, smallPadding, 0);

                    String[] fmt = app.webNavigator.formatCount(data.getInt("words"));
                    label.setText(fmt[0] + fmt[1] + app.activity.getString(R.string.CharacterCountText));
                    label.setTextSize(9);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.WhiteBackground));
                    label.setBackgroundResource(R.drawable.tag_background_gray);

                    container.addView(label);

                    // 添加点击量
                    label = new TextView(app.activity);

                    RelativeLayout.LayoutParams viewsParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight);

                    viewsParams.addRule(RelativeLayout.ABOVE, R.id.GroupText);
                    viewsParams.setMargins(tinyPadding, 0, 0, tinyPadding);
                    label.setLayoutParams(viewsParams);
                    label.setGravity(Gravity.CENTER);
                    label.setIncludeFontPadding(false);
                    label.setPadding(smallPadding, 0, smallPadding, 0);

                    fmt = app.webNavigator.formatCount(data.getInt("hot"));
                    label.setText(fmt[0] + fmt[1]);
                    label.setTextSize(9);
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.WhiteBackground));
                    label.setBackgroundResource(R.drawable.hot_bk);

                    container.addView(label);

                    // 创建封面下方的标题
                    label = new TextView(app.activity);

                    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                            width, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The title sits below the cover, in the grid itself rather than inside the
                    // container, at row + coverHeight + 2 dp.
                    labelParams.setMargins(left, row + coverHeight + smallPadding, 0, 0);

                    label.setLayoutParams(labelParams);
                    label.setMaxLines(2);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setText(data.getString("name"));
                    label.setTextColor(ContextCompat.getColor(app.activity, R.color.MidBackground));
                    label.setTextSize(13);

                    // 标题点击事件
                    label.setClickable(true);
                    // In grid mode the title, not the cover container, carries the id and detail
                    // tags that resultClickListener and postClickListener read.
                    label.setId(data.getInt("id"));
                    label.setTag(R.id.GroupText, data.getString("id"));
                    label.setTag(R.id.TargetView, data.getString("author"));
                    label.setTag(R.id.TaskText, coverPath);
                    label.setTag(R.id.ShowView, ParagraphIndenter.indentParagraphs(data.getString("about")));
                    label.setTag(R.id.ActionView, data.getString("hot"));
                    label.setTag(R.id.TabView, data.getString("words"));
                    label.setTag(R.id.TaskView, data.getString("name"));
                    label.setOnClickListener(resultClickListener);
                    label.setOnLongClickListener(postClickListener);

                    // 将当前图书、标题分别添加至表格
                    bookGrid.addView(container);
                    bookGrid.addView(label);

                    // Keeps the Y of the latest row so the offset update after the loop knows
                    // where the next page starts.
                    top = row;

                    // 添加图片
                    item = new DisplayOptions(left, row, width, coverHeight, coverPath, data.getInt("id"));
                    item.cacheOnDisk = true;
                    bookItems.add(item);
                }
            }

            // 更新下一页的偏移量, 并创建图片加载器
            if (viewMode == 1) {
                // The next page starts one row below the last: last row y 1170 plus 585 gives
                // 1755.
                scrollOffset = top + spacing;

                // The loader is created on page 1 only; later pages keep the existing loader,
                // which was given this same bookItems list.
                if (gridLayouter == null) {
                    gridLayouter = new LazyImageList(
                            bookItems, resultContainer, scrollView,
                            spacing, columns, (int)(app.displayMetrics.heightPixels - (55f * app.displayMetrics.density)),
                            listImageOptions, bookImageOptions);

                    gridLayouter.setScrollListener(scrollListener);
                    gridLayouter.setClickListener(fetchListener);
                    gridLayouter.setLongClickListener(coverLongClickListener);
                }
            } else {
                // index equals the number of books placed here, so list-mode scrollOffset grows by
                // the page size.
                scrollOffset += index;

                if (gridLayouter == null) {
                    gridLayouter = new LazyImageList(
                            bookItems, resultContainer, scrollView,
                            spacing, columns, (int)(app.displayMetrics.heightPixels - (55f * app.displayMetrics.density)),
                            listImageOptions, bookImageOptions);

                    // In list mode only the scroll listener is set; taps there come from the
                    // container listeners set above.
                    gridLayouter.setScrollListener(scrollListener);
                }
            }
        } catch (Exception err) { }

        // 加载完成, 移除所有加载提示
        refreshLayout.setRefreshing(false);

        removeLoadingMore();

        // While currentPage still equals loadedPage the list counts as complete, which also stops
        // paging for local collections.
        if (currentPage == loadedPage) {
            showEndOfList();

            try {
                if (tabId == R.id.miaoshu) {
                    // A search that returns exactly one book whose id or name equals the keyword
                    // switches keyword to that id and posts DelayedPageLoader to the root view's
                    // queue.
                    if (count == 1 && data != null) {
                        String aid = keyword;
                        String bid = data.getString("id");
                        String title = data.getString("name");

                        if (aid.equals(bid) || aid.equals(title)) {
                            keyword = data.getString("id");

                            root.post(new DelayedPageLoader(this));
                        }
                    }
                }
            } catch (Exception err) { }
        }
    }

    /**
     * Covers the list with the loading overlay and requests details for one book; bookInfoCallback
     * handles the reply.
     */
    void loadBookInfo(int bookId) {
        // 请求书籍信息
        bookInfoId = bookId;

        // Copying the refresh layout's params makes the overlay cover exactly the list area,
        // including any top margin set by setSource.
        loadingView.setLayoutParams(refreshLayout.getLayoutParams());
        loadingView.setImageDrawable(app.settings.loadingGif);

        getContentGroup().addView(loadingView);

        // The body is built by string concatenation, with the integer book id and "stat" set to 1.
        listApi.requestByName(
                "bookInfo", "{\"bid\":" + bookId + ",\"stat\":1}", bookInfoCallback);

    }

    /**
     * Removes the loading overlay, adds the heart badge to the selected book and, when logged in,
     * queues a fetch for it in the favorites store.
     */
    final void finishBookInfo() {
        // 已收藏, 添加收藏标识
        loadingView.setImageBitmap(null);
        loadingView.setImageDrawable(null);
        loadingView.setVisibility(View.GONE);
        getContentGroup().removeView(loadingView);

        setFavoriteBadge(selectedBookId, true);

        if (app.settings.settings.loggedIn) {
            app.settings.favorites.queueFetch(selectedBookId);
        }
    }

    /**
     * Shows the overlay and cancels a favorite, remotely when logged in; otherwise the local
     * update runs at once.
     */
    final void cancelFavorite(int bookId) {
        // 取消收藏
        pendingFavoriteId = bookId;

        loadingView.setLayoutParams(refreshLayout.getLayoutParams());
        loadingView.setImageDrawable(app.settings.loadingGif);

        getContentGroup().addView(loadingView);

        if (app.settings.settings.loggedIn) {
            listApi.requestByName("bookCancelFavorite",
                    "{\"bid\":" + pendingFavoriteId + "}", favoriteCallback);
        } else {
            applyCancelFavorite(true);
        }
    }

    /**
     * Finishes a cancel: queues a push for the book in the favorites store, also queues a fetch
     * when the request failed, removes the overlay and takes the heart badge off.
     */
    void applyCancelFavorite(boolean success) {
        // 移除收藏标记
        app.settings.favorites.queuePush(pendingFavoriteId);

        if (!success) {
            app.settings.favorites.queueFetch(pendingFavoriteId);
        }

        loadingView.setImageBitmap(null);
        loadingView.setImageDrawable(null);
        loadingView.setVisibility(View.GONE);

        getContentGroup().removeView(loadingView);

        setFavoriteBadge(selectedBookId, false);
    }

    /**
     * Adds or removes the heart badge on a rendered card, finding it by Integer tag in grid mode
     * and by view id in list mode; a card not on screen is silently skipped.
     */
    public void setFavoriteBadge(int bookId, boolean isFavorite) {
        // 图书是否收藏, 添加/移除收藏标记
        ImageView badge;  // 收藏标记

        if (isFavorite) {
            badge = new ImageView(app.activity);
            badge.setId(R.id.FavButton);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                badge.setTranslationZ(smallPadding);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    gridPadding, gridPadding);

            params.setMargins(innerPadding, innerPadding, 0, 0);
            badge.setLayoutParams(params);
            badge.setImageResource(R.drawable.heart_icon);

            try {
                if (viewMode == 1) { // 表格模式
                    RelativeLayout container = (RelativeLayout)bookGrid.findViewWithTag(bookId);
                    // Any existing badge is removed before adding, so repeated calls leave at most
                    // one heart.
                    container.removeView(container.findViewById(R.id.FavButton));
                    container.addView(badge);
                } else { // 列表模式
                    RelativeLayout container = (RelativeLayout)listLayout.findViewById(bookId);
                    container.removeView(container.findViewById(R.id.FavButton));
                    container.addView(badge);
                }
            } catch (Exception err) { }
        } else {
            try {
                if (viewMode == 1) { // 表格模式
                    RelativeLayout container = (RelativeLayout)bookGrid.findViewWithTag(bookId);
                    container.removeView(container.findViewById(R.id.FavButton));
                } else { // 列表模式
                    RelativeLayout container = (RelativeLayout)listLayout.findViewById(bookId);
                    container.removeView(container.findViewById(R.id.FavButton));
                }
            } catch (Exception err) { }
        }
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    /**
     * Leaving the screen recycles loaded cover bitmaps but keeps the loader and bookItems, so
     * fireCallback can redraw on return.
     */
    @Override
    public void onHidden() {
        if (gridLayouter != null) {
            gridLayouter.recycle();
        }
    }

    /**
     * Ending the page recycles and clears the loader and empties bookItems before the base class
     * ends tracking.
     */
    @Override
    public void trackPageEnd() {
        // 释放资源
        if (gridLayouter != null) {
            gridLayouter.recycle();
            gridLayouter.clear();
        }

        bookItems.clear();
        super.trackPageEnd();
    }

    /**
     * Shows the refresh spinner as soon as the page is being pushed, before any data arrives.
     */
    @Override
    public void onPushing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Books that arrived while hidden are rendered on the root view's next message, after the page
     * became visible.
     */
    @Override
    public void trackPageStart() {
        // 显示暂存的书单
        if (pendingRefresh) {
            root.post(new RenderPendingBooksRunnable(this));
        }

        super.trackPageStart();
    }

    /**
     * Asks the image loader, if one exists, to update its covers.
     */
    @Override
    public void fireCallback() {
        if (gridLayouter != null) {
            gridLayouter.postUpdate();
        }
    }

    public void onResumed() { }
}

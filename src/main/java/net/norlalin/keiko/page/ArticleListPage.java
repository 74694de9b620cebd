/*
 * Shows articles by category as a strip of tabs over a ViewPager, with one scrollable,
 * pull-to-refresh list per category. initBackButton reads the stored categories, builds the tabs
 * through buildTabs, then fills parallel per-tab arrays indexed by tab position. refreshCurrent
 * and loadNextPage send paged "article" requests through each tab's ApiClient and
 * PagedLoadCallback. renderArticles turns a JSON page into entry views and gives their covers to a
 * per-tab LazyImageGrid. The loadings and noMoreFlags arrays gate paging, and the lifecycle hooks
 * reset or detach the grids.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageGrid;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kHorizontalScrollView;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.display.DateFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-tab state lives in arrays of length categoryIds.size(). A tab's index is both its slot in
 * those arrays and the ViewPager item that refreshCurrent reads as the current tab.
 */
public class ArticleListPage extends Page {
    private JSONArray categories;
    /**
     * Category id strings in tab order. Each request's cat value comes from here, and its size
     * fixes the number of tabs.
     */
    private ArrayList categoryIds;
    private LinearLayout.LayoutParams itemParams;
    private int tabWidth;
    int tabHeight;
    private int padding;
    private int dividerHeight;
    private int smallPadding;
    RelativeLayout.LayoutParams headerParams;
    private JSONObject requestParams;
    private ApiClient[] requesters;
    private JsonResponseHandler[] callbacks;
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions plainOptions;
    /**
     * Article subject keyed by article id, shared by all tabs. It is not cleared on refresh, and a
     * repeated id overwrites the earlier title.
     */
    SparseArray titles;

    private TextView[] endViews;
    private TextView[] loadingViews;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private View.OnClickListener tabClickListener;
    private PagerAdapter pagerAdapter;
    SwipeRefreshLayout[] refreshLayouts;

    private View.OnClickListener itemClickListener;

    /**
     * Per-tab DisplayOptions, in the order their entries were rendered; the tab's LazyImageGrid is
     * built with this list.
     */
    private ArrayList[] itemLists;

    View headerView;
    kHorizontalScrollView tabScroller;
    LinearLayout tabStrip;

    ViewPager viewPager;
    View[] pageViews;
    LinearLayout[] listContainers;
    kScrollView[] scrollViews;

    /**
     * Set by showEndFooter, and while it is set loadNextPage returns at once. Apart from setup,
     * only refreshCurrent clears it.
     */
    boolean[] noMoreFlags;

    /**
     * Page number each tab holds as loaded. It starts at 1 and refreshCurrent resets it to 1;
     * renderArticles treats 1 as a fresh list.
     */
    int[] pages;

    /**
     * Compared with pages to decide when the end footer appears; a value of 0 also counts as the
     * end.
     */
    int[] pageCounts;

    /**
     * True from the start of a request until hideLoadingFooter runs, so loadNextPage does not
     * start a second request for a tab while one is pending.
     */
    boolean[] loadings;

    /**
     * Created lazily by renderArticles. An entry is null until its tab's first render, and a
     * page-1 render sets it to null and then recreates it.
     */
    LazyImageGrid[] loaders;

    private Callback articleCallback;
    private BoundsListener scrollListener;

    /**
     * Each listener, adapter and callback here is created once, holds this page, and is shared by
     * every tab.
     */
    public ArticleListPage() {
        refreshListener = new PullRefreshListener(this);
        tabClickListener = new TabClickListener(this);
        pagerAdapter = new LoadedPagesAdapter(this);
        articleCallback = new ArticleJumpCallback(this);
        itemClickListener = new ArticleLinkClickListener(this);
        scrollListener = new PagerScrollListener(this);
    }

    // Tab whose data arrived before the page was shown; rendered in trackPageStart.
    int pendingIndex = -1;
    /**
     * The article array for pendingIndex. It stays referenced after rendering, because only
     * pendingIndex is reset.
     */
    JSONArray pendingData;

    /**
     * Builds the tabs and one list page per category. buildTabs() must run before the arrays are
     * sized, because it fills categoryIds.
     */
    @Override
    protected void initBackButton() {
        this.initPage(R.layout.p_my_medal, "pArticle");

        // Covers get an extra fade-in step unless animations are off. Plain images never get
        // it.
        if (app.settings.prefs.disableAnimation) {
            this.coverOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
        } else {
            this.coverOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200)).build();
        }
        this.plainOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();

        super.initBackButton();

        // Sizes are dp times density, truncated by the int cast. At density 3, tabWidth is 165 px,
        // tabHeight 144, padding 30 and smallPadding 9.
        this.tabWidth = (int) (app.displayMetrics.density * 55);
        this.tabHeight = (int) (app.displayMetrics.density * 48);
        this.padding = (int) (app.displayMetrics.density * 10);
        // Half a dp rounds down: density 3 gives 1 px, but density 1 gives 0, so dividers have no
        // height on such screens.
        this.dividerHeight = (int) (app.displayMetrics.density * 0.5f);
        this.smallPadding = (int) (app.displayMetrics.density * 3);

        this.categories = app.settings.loadCategories();
        // With no stored categories, buildTabs() builds no tabs and every array gets length 0.
        if (this.categories == null) {
            this.categories = new JSONArray();
        }

        this.headerView = root.findViewById(R.id.header);
        this.headerParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();

        this.tabStrip = (LinearLayout) root.findViewById(R.id.tab_strip);
        this.tabScroller = (kHorizontalScrollView) root.findViewById(R.id.tab_strip_wrapper);
        this.viewPager = (ViewPager) root.findViewById(R.id.pager);
        // Must follow the tabStrip lookup, since buildTabs adds the tab views to tabStrip.
        this.buildTabs();

        // Sized from categoryIds, not categories. If buildTabs() stopped at a malformed entry, the
        // later categories get no page.
        int count = this.categoryIds.size();
        this.pageViews = new View[count];
        this.listContainers = new LinearLayout[count];
        this.scrollViews = new kScrollView[count];
        this.pages = new int[count];
        this.pageCounts = new int[count];
        this.requesters = new ApiClient[count];
        this.callbacks = new JsonResponseHandler[count];
        this.endViews = new TextView[count];
        this.loadingViews = new TextView[count];
        this.loadings = new boolean[count];
        this.noMoreFlags = new boolean[count];
        this.refreshLayouts = new SwipeRefreshLayout[count];
        this.loaders = new LazyImageGrid[count];
        this.itemLists = new ArrayList[count];
        this.titles = new SparseArray();

        // One LayoutParams object, full width and tabHeight tall, shared by every tab's end and
        // loading footers.
        this.itemParams = new LinearLayout.LayoutParams(-1, tabHeight);

        for (int i = 0; i < count; i++) {
            this.pageViews[i] = app.layoutInflater.inflate(R.layout.p_web_cate, viewPager, false);
            this.listContainers[i] = (LinearLayout) this.pageViews[i].findViewById(R.id.page_content);
            this.scrollViews[i] = (kScrollView) this.pageViews[i].findViewById(R.id.scroll_view);
            // Each tab starts at page 1 of 1, with no request pending and paging allowed.
            this.pages[i] = 1;
            this.pageCounts[i] = 1;
            this.requesters[i] = new ApiClient();
            this.loadings[i] = false;
            this.noMoreFlags[i] = false;
            this.itemLists[i] = new ArrayList();

            this.refreshLayouts[i] = (SwipeRefreshLayout) this.pageViews[i].findViewById(R.id.refresh_layout);
            this.refreshLayouts[i].setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.pinkRed));
            // The tab index goes under data_id because the same refreshListener instance is
            // attached to every tab's layout.
            this.refreshLayouts[i].setTag(R.id.data_id, i);
            this.refreshLayouts[i].setOnRefreshListener(this.refreshListener);

            this.endViews[i] = new TextView(app.activity);
            this.endViews[i].setGravity(Gravity.CENTER);
            this.endViews[i].setText(app.activity.getResources().getString(R.string.list_end));
            this.endViews[i].setTextColor(-6315872);
            this.endViews[i].setTextSize(16);
            this.endViews[i].setLayoutParams(this.itemParams);

            this.loadingViews[i] = new TextView(app.activity);
            this.loadingViews[i].setGravity(Gravity.CENTER);
            this.loadingViews[i].setText(app.activity.getResources().getString(R.string.list_loading));
            this.loadingViews[i].setTextColor(-6315872);
            this.loadingViews[i].setTextSize(16);
            this.loadingViews[i].setLayoutParams(this.itemParams);

            // Each tab gets its own PagedLoadCallback, tagged with its index; refreshCurrent sets
            // the tag again before each request.
            this.callbacks[i] = new PagedLoadCallback(this);
            this.callbacks[i].setContext(app.activity);
            this.callbacks[i].setTag(i);
        }

        this.viewPager.addOnPageChangeListener(new PageChangeListener(this));
        this.viewPager.setAdapter(this.pagerAdapter);
        // Posted to the pager's message queue, so LayoutWidthSyncTask runs after this setup
        // returns, not during it.
        this.viewPager.post(new LayoutWidthSyncTask(this));
    }

    private void buildTabs() {
        // Rebuilds tabs and categoryIds from categories. Clearing the strip and replacing the list
        // keep a repeated call from adding duplicate tabs.
        int count = this.categories.length();
        this.tabStrip.removeAllViews();
        this.categoryIds = new ArrayList();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject category = this.categories.getJSONObject(i);
                String id = category.getString("id");
                TextView textView = new TextView(app.activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, tabWidth);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(app.activity, R.color.tabStripDefault));
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setClickable(true);
                textView.setOnClickListener(tabClickListener);
                // The tag is the position as a String, such as "2", unlike the Integer index tags
                // on the refresh layouts.
                textView.setTag(i + "");
                textView.setLayoutParams(params);
                textView.setText(category.getString("name"));
                // The name lookup runs before this line, so a category with no name adds neither a
                // tab nor an id, and tab positions stay aligned with categoryIds.
                this.tabStrip.addView(textView);
                this.categoryIds.add(id);
            } catch (Exception ee) {
                // The first malformed entry ends the loop, so only the entries before it become
                // tabs.
                break;
            }
        }
    }

    /**
     * Reloads the tab now shown from page 1. It shows the spinner, resets that tab's paging state,
     * and requests the first 20 articles of its category through its own callback.
     */
    final void refreshCurrent() {
        int index = viewPager.getCurrentItem();
        try {
            this.refreshLayouts[index].setRefreshing(true);
            this.loadings[index] = true;
            this.noMoreFlags[index] = false;
            this.pages[index] = 1;
            this.pageCounts[index] = 1;
            this.requestParams = new JSONObject();
            this.requestParams.put("page", pages[index]);
            this.requestParams.put("pageSize", 20);
            this.requestParams.put("cat", this.categoryIds.get(index));
            this.callbacks[index].setTag(index);
            this.requesters[index].requestByName("article", this.requestParams.toString(), this.callbacks[index]);
        } catch (Exception e) {
            // Any failure while building or sending the request, such as a JSON error, shows a
            // toast through the tab's callback.
            this.callbacks[index].showToast(2131034376);
        }
    }

    /**
     * Requests a tab's next page. It does nothing while a request is pending or after the end
     * footer has been shown; otherwise it sets loadings and puts the loading footer at the bottom
     * of the list.
     */
    final void loadNextPage(int index) {
        if (this.loadings[index] || this.noMoreFlags[index]) {
            return;
        }
        this.loadings[index] = true;
        try {
            // Removing first and re-adding in finally keeps the footer as the last child, and it
            // avoids adding a view that already has a parent, which addView rejects.
            this.listContainers[index].removeView(this.loadingViews[index]);
        } catch (Exception e) {
        } finally {
            this.listContainers[index].addView(this.loadingViews[index]);
        }

        try {
            this.requestParams = new JSONObject();
            // pages is not advanced here; the request asks for one past the stored page, so 2 when
            // pages holds 1, and never below 1.
            this.requestParams.put("page", Math.max(1, this.pages[index] + 1));
            this.requestParams.put("pageSize", 20);
            this.requestParams.put("cat", this.categoryIds.get(index));
            this.requesters[index].requestByName("article", this.requestParams.toString(), this.callbacks[index]);
        } catch (Exception e) {
            this.callbacks[index].showToast(2131034376);
        }
    }

    /**
     * Appends one entry per article to a tab's list, or replaces the list when pages is 1. It then
     * hands the covers to the tab's LazyImageGrid and updates both footers.
     */
    final void renderArticles(int index, JSONArray articles) {
        // The first page replaces whatever the tab showed before.
        if (this.pages[index] == 1) {
            // The old grid is reset, detached and dropped so that a new one is built below over
            // the cleared item list.
            this.itemLists[index].clear();
            if (loaders[index] != null) {
                loaders[index].reset();
                loaders[index].detach();
                loaders[index] = null;
            }
            this.listContainers[index].removeAllViews();
            this.scrollViews[index].scrollTo(0, 0);
        }

        // Any exception, such as a missing field, ends the loop. Entries added so far stay, and if
        // the failure comes before the grid code, the grid is neither created nor refreshed.
        try {
            int count = articles.length();
            // Cover height is half the screen width: 1080 px wide gives 540 px.
            int height = (int) (app.displayMetrics.widthPixels * 0.5f);
            for (int i = 0; i < count; i++) {
                JSONObject article = articles.getJSONObject(i);
                // The article id is reused as the entry tag, the cover view id, the titles key and
                // the DisplayOptions parent.
                int id = article.getInt("id");

                LinearLayout entry = new LinearLayout(app.activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.setMargins(0, padding + padding, 0, 0);
                entry.setLayoutParams(params);
                entry.setOrientation(LinearLayout.VERTICAL);

                entry.setBackgroundResource(R.drawable.ripple_default);
                entry.setClickable(true);
                // Id and subject go on the entry for itemClickListener, which every entry shares.
                entry.setTag(R.id.data_id, id);
                entry.setTag(R.id.data_name, article.getString("subject"));
                entry.setOnClickListener(this.itemClickListener);

                View topDivider = new View(app.activity);
                topDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, dividerHeight));
                topDivider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.light));
                entry.addView(topDivider);

                RelativeLayout cover = new RelativeLayout(app.activity);
                cover.setId(id);
                cover.setLayoutParams(new RelativeLayout.LayoutParams(-1, height));
                entry.addView(cover);

                TextView title = new TextView(app.activity);
                title.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                title.setPadding(padding, padding, padding, 0);
                title.setText(article.getString("subject"));
                title.setTextSize(16);
                title.getPaint().setFakeBoldText(true);
                title.setTextColor(ContextCompat.getColor(app.activity, R.color.midtone));
                entry.addView(title);

                TextView meta = new TextView(app.activity);
                meta.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                meta.setPadding(padding, 0, padding, 0);
                // date holds seconds and is multiplied by 1000 in long arithmetic for
                // DateFormatter.
                meta.setText(DateFormatter.formatDate("yyyy-MM-dd", article.getLong("date") *
                        1000) + " " + article.getString("author"));
                meta.setTextSize(12);
                meta.setTextColor(ContextCompat.getColor(app.activity, R.color.uiBgDark));
                entry.addView(meta);

                TextView about = new TextView(app.activity);
                params = new LinearLayout.LayoutParams(-1, -2);
                params.setMargins(0, (int) app.displayMetrics.density, 0, 0);
                about.setLayoutParams(params);
                about.setPadding(padding, smallPadding, padding, 0);
                about.setText(article.getString("about"));
                about.setLineSpacing(0, 1.1f);
                about.setTextSize(14);
                about.setEllipsize(TextUtils.TruncateAt.END);
                about.setGravity(Gravity.CENTER_VERTICAL);
                about.setTextColor(ContextCompat.getColor(app.activity, R.color.weak));
                entry.addView(about);

                View bottomDivider = new View(app.activity);
                params = new LinearLayout.LayoutParams(-1, dividerHeight);
                params.setMargins(0, padding, 0, 0);
                bottomDivider.setLayoutParams(params);
                bottomDivider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.light));
                entry.addView(bottomDivider);

                // Entries and their DisplayOptions are appended in the same order.
                this.listContainers[index].addView(entry);
                this.titles.put(id, article.getString("subject"));

                String icon = "https://cdn.example/v1/image/jump?X-DEVICE=1&path=" + article.getString("icon") + "&type=book&size=min700";
                DisplayOptions options = new DisplayOptions(0, 0, app.displayMetrics.widthPixels, height, icon, id);
                options.parent = id;
                options.considerExif = true;
                options.cacheInMemory = true;
                options.stubImageRes = 0;
                options.errorImageRes = 0;
                this.itemLists[index].add(options);
            }
            if (loaders[index] == null) {
                // Rows the grid covers: heightPixels / height is integer division, so Math.ceil
                // receives a whole number. For example, 1920 / 540 gives 3, and adding 1 makes 4.
                loaders[index] = new LazyImageGrid(itemLists[index], listContainers[index], scrollViews[index], (int) Math.ceil(app.displayMetrics.heightPixels / height) + 1, coverOptions, plainOptions);
                loaders[index].setScrollListener(scrollListener);
                loaders[index].setClickListener(articleCallback);
            }
            // Runs for new and reused grids alike, after each page's items are appended.
            loaders[index].refreshChildCount();
        } catch (Exception e) {
        }

        // Runs even after a parse error: it stops the spinner and, through hideLoadingFooter,
        // clears loadings so the next loadNextPage can proceed.
        this.refreshLayouts[index].setRefreshing(false);
        this.hideLoadingFooter(index);

        // Right after refreshCurrent both values are 1, so page 1 shows the end footer unless they
        // change before this runs; a pageCounts of 0 also ends the list.
        if (this.pages[index] == this.pageCounts[index] || this.pageCounts[index] == 0) {
            this.showEndFooter(index);
        }
    }

    /**
     * Removes the loading footer and clears loadings so loadNextPage can run again for this tab.
     */
    final void hideLoadingFooter(int index) {
        this.listContainers[index].removeView(this.loadingViews[index]);
        this.loadings[index] = false;
    }

    /**
     * Moves the end footer to the bottom of the list and sets noMoreFlags, which blocks
     * loadNextPage until refreshCurrent clears it.
     */
    private void showEndFooter(int index) {
        try {
            this.listContainers[index].removeView(this.endViews[index]);
        } catch (Exception e) {
        }
        this.listContainers[index].addView(this.endViews[index]);
        this.noMoreFlags[index] = true;
    }

    @Override
    public void trackPageStart() {
        if (this.pendingIndex != -1) {
            this.renderArticles(this.pendingIndex, this.pendingData);
            // Resetting pendingIndex keeps a later start from rendering the same data again.
            this.pendingIndex = -1;
        }
        super.trackPageStart();
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void onPushing() {
        // Each push reloads the current tab from page 1.
        this.refreshCurrent();
    }

    @Override
    public void onCovered() {
        // Only the current tab's grid gets scheduleInitialLayout; a tab that has not rendered yet
        // has no grid and is skipped.
        if (loaders[this.viewPager.getCurrentItem()] != null) {
            loaders[this.viewPager.getCurrentItem()].scheduleInitialLayout();
        }
    }

    @Override
    public void onHidden() {
        // Every existing grid is reset, but it stays attached and referenced.
        int count = loaders.length;
        for (int i = 0; i < count; i++) {
            if (loaders[i] != null) {
                loaders[i].reset();
            }
        }
    }

    @Override
    public void trackPageEnd() {
        // Every existing grid is reset and detached, but loaders keeps the references, unlike the
        // page-1 path in renderArticles, which also sets them to null.
        int count = loaders.length;
        for (int i = 0; i < count; i++) {
            if (loaders[i] != null) {
                loaders[i].reset();
                loaders[i].detach();
            }
        }
        super.trackPageEnd();
    }
}

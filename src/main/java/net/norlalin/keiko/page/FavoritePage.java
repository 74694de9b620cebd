/*
 * Draws the favorites shelf from the records in app.settings.favorites, either as a three-column
 * cover grid (viewMode 1) or as a list, with covers loaded by a LazyImageList that gets one
 * DisplayOptions per book. A swipe runs loadFromServer, which starts a FavoriteSyncThread when a
 * user id is set and otherwise reloads local records; keyword search filters on a JsonFilterThread
 * that answers through BookListLoadCallback. Rebuilds go through clearViews before renderBooks,
 * since rendering appends to itemInfos and keeps any existing layout manager. Removing a favorite
 * spans startCancelFavorite, which shows a loading cover and sends the request, and
 * finishCancelFavorite, which removes that cover and reloads.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.JsonKeyComparator;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.DownloadCategory;
import net.norlalin.keiko.sync.FavoriteSyncThread;
import net.norlalin.keiko.sync.JsonFilterThread;
import net.norlalin.keiko.display.DateFormatter;
import net.norlalin.keiko.display.ParagraphIndenter;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class FavoritePage {
    /**
     * Root passed in by the caller; startCancelFavorite adds the loading view to it directly, or
     * to its second child when app.statusBarOverlap is set.
     */
    public View rootView;

    /**
     * List-mode rows, one RelativeLayout per book whose view id is the book id; updateWordCounts,
     * removeNewDots and ItemMenuCallback find rows by that id.
     */
    LinearLayout listContainer;
    /**
     * Grid-mode content: for each book a RelativeLayout cover item, with view id and tag_id set to
     * the book id, followed by its title TextView, all placed by absolute margins.
     */
    RelativeLayout gridContainer;
    /**
     * Passed to the LazyImageList together with scrollView; emptied by clearViews on every
     * rebuild.
     */
    RelativeLayout overlayLayout;
    private kScrollView scrollView;
    ArrayList items;
    public AppController app;
    /**
     * 1 selects the grid and any other value selects the list; re-read from the R.id.favorite_sel
     * setting, default 1, just before each render.
     */
    int viewMode = 1;
    /**
     * Book id of the item the menu was opened for; the grid long-press handler sets it and
     * ItemMenuCallback reads it.
     */
    int selectedId;
    /**
     * Book whose removal is in flight, kept from startCancelFavorite so finishCancelFavorite knows
     * which record to drop.
     */
    private int bookId;

    /**
     * When true, loadLocalBooks filters by keyword on a background thread instead of rendering
     * directly.
     */
    boolean keywordSearch = false;
    SwipeRefreshLayout refreshLayout;
    LinearLayout emptyLayout;
    TextView emptyText;
    String keyword = "";
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    /**
     * Pixel sizes derived from dp in the constructor; the worked numbers are there.
     */
    int sidePadding;
    private int smallPadding;
    private int mediumPadding;
    int badgeSize;
    int tagHeight;
    /**
     * One DisplayOptions per rendered book in render order, handed to the LazyImageList;
     * clearViews empties it so a new render does not append to stale entries.
     */
    private ArrayList itemInfos;
    /**
     * Created by renderBooks only when null; clearViews recycles, clears and nulls it so the next
     * render builds a fresh one over the new itemInfos.
     */
    private LazyImageList layoutManager = null;
    /**
     * Labels keyed 1, 2, -1 and 3; the LinkedHashMap keeps that insertion order when iterated, and
     * key -1 maps to an empty label.
     */
    Map sortLabels;
    private ApiClient httpClient;
    /**
     * Scratch for the two strings from formatCount, joined with the word suffix for each words
     * label.
     */
    private String[] wordsText;

    /**
     * Each start cancels the thread held here before replacing it.
     */
    private JsonFilterThread sortTask;
    private FavoriteSyncThread fetchTask;
    ArrayList menuItems;

    /**
     * Listener objects created once per page, each holding a reference back to it.
     */
    DefaultHandler dialogCallback = new InputConfirmListener(this);

    ItemSelectCallback updateCallback = new TabSelectListener(this);

    private EventSink fetchCallback = new RefreshListener(this);

    private EventSink sortCallback = new BookListLoadCallback(this);

    private Callback itemClickListener = new ItemClickHandler(this);

    private Callback itemLongClickListener = new ItemLongClickHandler(this);

    DefaultHandler menuCallback = new ItemMenuCallback(this);

    private GifImageView loadingView;

    private JsonResponseHandler cancelCallback = new ToggleResultCallback(this);

    private View.OnClickListener titleClickListener = new FavoriteTitleClickListener(this);

    private View.OnClickListener rowClickListener = new RowClickListener(this);

    private View.OnLongClickListener rowLongClickListener = new RowLongClickListener(this);

    public FavoritePage(View root) {
        // cache views
        rootView = root;
        // cache app instance
        app = AppController.getInstance();

        // cache http client
        httpClient = new ApiClient();

        // The cancel-favorite response handler gets the activity as its context here, before
        // startCancelFavorite first sends a request with it.
        cancelCallback.setContext(app.activity);

        // get image loader instance

        imageLoader = ImageLoader.getInstance();

        // create options for cover
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(
                        (int) (1.0f * app.displayMetrics.density)))
                .build();
        // Both option sets cache on disk and in memory, scale exactly and round corners by 1dp in
        // pixels (2 px at density 2.0). With the disableFade config flag, options2 is the same
        // object as options; otherwise it uses CoverFadeListener with the same radius. Both go to
        // LazyImageList, options2 first.
        if (app.settings.config.optBoolean("disableFade")) {
            options2 = options;
        } else {
            options2 = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200,
                            (int) (1.0f * app.displayMetrics.density)))
                    .build();
        }

        // These casts require the layout to use exactly these view types for these ids.
        gridContainer = (RelativeLayout) rootView.findViewById(R.id.book_grid);
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.overlay_layout);
        listContainer = (LinearLayout) rootView.findViewById(R.id.book_list);
        scrollView = (kScrollView) rootView.findViewById(R.id.scroll);

        // create swipe control
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.update_control);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.app_green));
        // A swipe lands in PageRefreshListener, which calls loadFromServer.
        refreshLayout
                .setOnRefreshListener(new PageRefreshListener(this));

        // setup sort button
        View sortBtn = rootView.findViewById(R.id.book_selection);
        items = new ArrayList();
        sortBtn.setOnClickListener(new SelectionClickListener(this));

        // setup enter search button
        rootView.findViewById(R.id.enter_search).setOnClickListener(
                new OptionClickListener(this));

        // cache empty view
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_view);
        rootView.findViewById(R.id.clear_keyword).setOnClickListener(
                new CancelEditClickListener(this));
        emptyText = (TextView) rootView.findViewById(R.id.empty_message);


        // about help button
        rootView.findViewById(R.id.about_help).setOnClickListener(
                new HelpClickListener(this));

        // create sort labels
        sortLabels = new LinkedHashMap();
        sortLabels.put(1, app.activity.getString(R.string.bks_label));
        sortLabels.put(2, app.activity.getString(R.string.about_label));
        sortLabels.put(-1, "");
        sortLabels.put(3, app.activity.getString(R.string.edit_label));

        // save padding amount
        sidePadding = (int) (15 * app.displayMetrics.density);
        // Truncating casts: at density 2.0 this gives sidePadding 30, smallPadding 4,
        // mediumPadding 6, tagHeight 24 and badgeSize 40; at 1.5 it gives 22, 3, 4, 18 and 29.
        smallPadding = (int) (2 * app.displayMetrics.density);
        mediumPadding = (int) (3 * app.displayMetrics.density);

        tagHeight = (int) (12 * app.displayMetrics.density);
        badgeSize = sidePadding + mediumPadding + smallPadding;

        // cache items array
        itemInfos = new ArrayList();

        // cache menu items
        menuItems = new ArrayList();
        // Menu codes 1 and 2; ItemMenuCallback opens the book for 1 and starts removal for any
        // other code.
        menuItems.add(new DownloadCategory(1, R.drawable.read_small,
                app.activity.getString(R.string.read_label)));
        menuItems.add(new DownloadCategory(2, R.drawable.cancel_small,
                app.activity.getString(R.string.cancel_label)));

        // setup loading view
        loadingView = new GifImageView(app.activity);
        // Full-size overlay shown while a removal request runs; being clickable, it takes the
        // touches meant for the shelf underneath.
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.loading_bg));
        loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingView.setClickable(true);

        // Posting defers RefreshAndUpdateRunnable until the UI thread's queue reaches it, after
        // the constructor has returned.
        refreshLayout.post(new RefreshAndUpdateRunnable(this));
    }

    /**
     * Rewrites each shown words label from the current favorites records without rebuilding views.
     * In both layouts the label is child 1 of the item's RelativeLayout (grid: author 0, words 1;
     * list: text column 0, words 1), so renderBooks must keep that child order. Any exception,
     * such as a record missing for a shown id, ends the pass and leaves the later labels
     * unchanged.
     */
    final void updateWordCounts() {
        try {
            RelativeLayout wrapper;
            TextView wordTag;
            int bid;
            JSONObject book;
            String label;

            if (viewMode == 1) {
                int total = gridContainer.getChildCount();
                for (int i = 0; i < total; i++) {
                    View child = gridContainer.getChildAt(i);
                    // Children without a book id tag, and the title labels, are passed over.
                    if (child.getTag(R.id.tag_id) == null
                            || !(child instanceof RelativeLayout)) {
                        continue;
                    }
                    // Only cover items reach here; title labels also carry tag_id but fail the
                    // instanceof test above.
                    bid = Integer
                            .valueOf(child.getTag(R.id.tag_id)
                                    .toString());
                    book = (JSONObject) app.settings.favorites.records.get(bid);
                    wordsText = app.webNavigator
                            .formatCount(book.getInt("words"));
                    label = wordsText[0] + wordsText[1]
                            + app.activity.getString(R.string.only_word);
                    wrapper = (RelativeLayout) child;
                    wordTag = (TextView) wrapper.getChildAt(1);
                    wordTag.setText(label);
                }
            } else {
                int total = listContainer.getChildCount();
                for (int i = 0; i < total; i++) {
                    View child = listContainer.getChildAt(i);
                    // List rows carry no tag_id; their view id is the book id.
                    bid = child.getId();
                    book = (JSONObject) app.settings.favorites.records.get(bid);
                    wordsText = app.webNavigator
                            .formatCount(book.getInt("words"));
                    label = wordsText[0] + wordsText[1]
                            + app.activity.getString(R.string.only_word);
                    wrapper = (RelativeLayout) child;
                    wordTag = (TextView) wrapper.getChildAt(1);
                    wordTag.setText(label);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the refresh spinner, then either starts a fresh sync thread (user id not 0) whose
     * outcome goes to RefreshListener, or rebuilds from local records at once.
     */
    final void loadFromServer() {
        refreshLayout.setRefreshing(true);
        if (app.settings.user.uid != 0) {
            // On the first call fetchTask is still null; the catch absorbs that, as well as any
            // failure cancelling an earlier sync.
            try {
                fetchTask.cancel();
            } catch (Exception e) {
            }
            fetchTask = new FavoriteSyncThread(fetchCallback);
            fetchTask.start();
        } else {
            reload();
        }

    }

    /**
     * Copies the record values into a new list so sorting and filtering leave the records map
     * untouched. Without a keyword the list is sorted by the __up__ key and rendered during this
     * call; with one, a JsonFilterThread gets the list and BookListLoadCallback sorts and renders
     * the result later. Old views are not cleared here; reload calls clearViews first.
     */
    final void loadLocalBooks() {
        refreshLayout.setRefreshing(true);
        ArrayList srcList = new ArrayList();
        srcList.addAll(app.settings.favorites.records.values());

        if (keywordSearch) {
            // sortTask is null until the first search; the catch absorbs that.
            try {
                sortTask.cancel();
            } catch (Exception e) {
            }
            sortTask = new JsonFilterThread(srcList, keyword, sortCallback);
            sortTask.start();
        } else {
            Collections.sort(srcList, new JsonKeyComparator(
                    "__up__"));
            viewMode = app.settings.getInt(R.id.favorite_sel, 1);
            renderBooks(srcList);
        }
    }

    /**
     * Views and itemInfos are cleared before rendering appends new ones. The dirty flag is cleared
     * once loading has started, which in search mode is before the filtered list is drawn.
     */
    final void reload() {
        clearViews();
        loadLocalBooks();
        app.settings.favorites.dirty = false;
    }

    /**
     * Resets the page to an empty shelf: the layout manager is recycled, cleared and dropped so
     * renderBooks creates a new one, all three containers lose their children, and the scroll
     * returns to the top.
     */
    final void clearViews() {
        this.itemInfos.clear();

        if (layoutManager != null) {
            layoutManager.recycle();
            layoutManager.clear();
            layoutManager = null;
        }

        gridContainer.removeAllViews();
        listContainer.removeAllViews();
        overlayLayout.removeAllViews();
        scrollView.scrollTo(0, 0);
    }

    /**
     * Draws the given records in order for the current viewMode and ends the refresh spinner. It
     * must run on a cleared page, since it appends to itemInfos and to the containers.
     */
    void renderBooks(ArrayList books) {

        RelativeLayout itemLayout = null;
        TextView nameLabel = null;
        TextView authorLabel = null;
        TextView aboutLabel = null;
        TextView bookWords = null;
        TextView bookUpdate = null;
        TextView additionLabel = null;
        DisplayOptions options;
        LinearLayout textLayout = null;
        RelativeLayout.LayoutParams params = null;
        LinearLayout.LayoutParams param = null;
        LinearLayout.LayoutParams params2 = null;
        RelativeLayout.LayoutParams params3 = null;

        int total = books.size();
        int itemWidth;
        int itemHeight;
        int columnCount;
        int rowHeight;
        int[] leftColumns = new int[3];
        int currentColumn = 0;

        // Grid example: a 1080 px screen at density 3.0 has sidePadding 45, so itemWidth is (1080
        // - 180) / 3 = 300 and itemHeight 450. In the list, 1080 * 0.28 = 302.4 truncates to 302,
        // with height 453.
        if (viewMode == 1) {
            itemWidth = (int) ((app.displayMetrics.widthPixels - sidePadding * 4)
                    / 3f);
        } else {
            itemWidth = (int) (app.displayMetrics.widthPixels * 0.28f);
        }
        itemHeight = (int) (itemWidth * 1.5f);
        // Grid rows add 45dp below the cover for the title: 450 + 135 = 585 px in the example,
        // with columns starting at 0, 345 and 690. List rows add sidePadding, matching the bottom
        // margin each row gets below, so row i starts at i * rowHeight.
        if (viewMode == 1) {
            leftColumns[0] = 0;
            leftColumns[1] = sidePadding + itemWidth;
            leftColumns[2] = sidePadding + itemWidth + itemWidth + sidePadding;
            rowHeight = itemHeight + (int) (45 * app.displayMetrics.density);
            columnCount = 3;
        } else {
            leftColumns[0] = 0;
            leftColumns[1] = 0;
            leftColumns[2] = 0;
            rowHeight = itemHeight + sidePadding;
            columnCount = 1;
        }

        // Ids of every rendered book, later joined into favorites.title.
        ArrayList allIds = new ArrayList();

        try {
            for (int i = 0; i < total; ++i) {
                JSONObject book = (JSONObject) books.get(i);
                allIds.add(book.getInt("id"));
                String coverUrl = book.getString("cover");
                // Cover URL made from the book's cover path plus a fixed size parameter.
                coverUrl = "https://cdn.example/v1/image/jump?X-DEVICE=1&path="
                        + coverUrl
                        + "&type=book&size="
                        + "min250";

                if (viewMode == 1) {

                    // currentColumn cycles 0, 1, 2 while top follows the row: for i = 4, ceil(5 /
                    // 3) - 1 = 1, so the fifth book sits in row 1, column 1 (left 345, top 585 in
                    // the example).
                    int left = leftColumns[currentColumn];
                    currentColumn++;
                    if (currentColumn == 3) {
                        currentColumn = 0;
                    }

                    int top = ((int) (Math.ceil((i + 1) / 3d)) - 1)
                            * rowHeight;

                    itemLayout = new RelativeLayout(app.activity);
                    params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    params.setMargins(left, top, 0, 0);
                    itemLayout.setLayoutParams(params);
                    // The book id is both the view id, so the click handlers can find the item
                    // with findViewById, and tag_id; the other tags carry what ItemClickHandler
                    // and ItemMenuCallback pass to BookDetailPage.
                    itemLayout.setTag(R.id.tag_id, book.getInt("id"));
                    itemLayout.setId(book.getInt("id"));

                    itemLayout.setTag(R.id.tag_author, book
                            .getString("author"));
                    itemLayout.setTag(R.id.tag_cover, coverUrl);
                    itemLayout.setTag(R.id.tag_about, ParagraphIndenter
                            .indentParagraphs(book.getString("about")));
                    itemLayout.setTag(R.id.tag_name, book.getString("name"));

                    // Child 0: author tag at the bottom-left of the cover; the words label is
                    // placed above it through R.id.book_author.
                    authorLabel = new TextView(app.activity);
                    authorLabel.setId(R.id.book_author);
                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, tagHeight);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(mediumPadding, 0, mediumPadding, mediumPadding);
                    authorLabel.setLayoutParams(params);
                    authorLabel.setGravity(Gravity.CENTER);
                    authorLabel.setIncludeFontPadding(false);
                    authorLabel.setPadding(smallPadding, 0, smallPadding, 0);
                    authorLabel.setText(book.getString("author"));
                    authorLabel.setSingleLine(true);
                    authorLabel.setEllipsize(TextUtils.TruncateAt.END);
                    authorLabel.setTextSize(9f);
                    authorLabel.setTextColor(ContextCompat.getColor(app.activity, R.color.taglabel_color));
                    authorLabel.setBackgroundResource(R.drawable.button_tag);

                    itemLayout.addView(authorLabel);

                    // Child 1 must stay the words label, since updateWordCounts finds it by index.
                    bookWords = new TextView(app.activity);
                    bookWords.setId(R.id.tag_id);
                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, tagHeight);
                    params.addRule(RelativeLayout.ABOVE, R.id.book_author);
                    params.setMargins(mediumPadding, 0, 0, mediumPadding);
                    bookWords.setLayoutParams(params);
                    bookWords.setGravity(Gravity.CENTER);
                    bookWords.setIncludeFontPadding(false);
                    bookWords.setPadding(smallPadding, 0, smallPadding, 0);
                    wordsText = app.webNavigator.formatCount(book
                            .getInt("words"));
                    bookWords.setText(wordsText[0] + wordsText[1]
                            + app.activity.getString(R.string.only_word));
                    bookWords.setTextSize(9f);
                    bookWords.setTextColor(ContextCompat.getColor(app.activity, R.color.taglabel_color));
                    bookWords.setBackgroundResource(R.drawable.rounded_rect_greendeco);

                    itemLayout.addView(bookWords);

                    // The update badge gets the id red_dot so removeNewDots can find and remove
                    // it.
                    if (book.has("new_dot")) {
                        ImageView updateIcon = new ImageView(app.activity);
                        updateIcon.setImageResource(R.drawable.update_red);
                        params = new RelativeLayout.LayoutParams(
                                badgeSize + smallPadding
                                        + mediumPadding, badgeSize
                                + smallPadding + mediumPadding);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
                        updateIcon.setLayoutParams(params);
                        updateIcon.setId(R.id.red_dot);
                        itemLayout.addView(updateIcon);
                    }

                    // The title is a sibling in gridContainer rather than a child of the cover,
                    // placed in the space under the cover that rowHeight reserves.
                    nameLabel = new TextView(
                            app.activity);
                    params = new RelativeLayout.LayoutParams(itemWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(left, top + itemHeight + smallPadding,
                            0, 0);
                    nameLabel.setLayoutParams(params);
                    nameLabel.setMaxLines(2);
                    nameLabel.setEllipsize(TextUtils.TruncateAt.END);
                    nameLabel.setText(book.getString("name"));
                    nameLabel.setTextColor(ContextCompat.getColor(app.activity, R.color.main_dark));
                    nameLabel.setTextSize(13f);
                    nameLabel.setClickable(true);
                    nameLabel.setTag(R.id.tag_id, book.getInt("id"));
                    nameLabel.setOnClickListener(titleClickListener);

                    gridContainer.addView(itemLayout);
                    gridContainer.addView(nameLabel);

                    // Position, size, URL and book id for the lazy image list; grid entries use
                    // disk caching.
                    options = new DisplayOptions(left, top, itemWidth,
                            itemHeight, coverUrl, book
                            .getInt("id"));
                    options.cacheOnDisk = true;
                    itemInfos.add(options);

                } else {

                    // Matches the vertical stacking in listContainer: every row is itemHeight tall
                    // with a sidePadding bottom margin.
                    int top = i * rowHeight;
                    itemLayout = new RelativeLayout(app.activity);
                    param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                    param.setMargins(0, 0, 0, sidePadding);
                    itemLayout.setLayoutParams(param);
                    itemLayout.setClickable(true);
                    itemLayout.setOnClickListener(rowClickListener);
                    itemLayout.setLongClickable(true);
                    itemLayout.setOnLongClickListener(rowLongClickListener);
                    itemLayout
                            .setBackgroundResource(R.drawable.list_item_normal);
                    // List rows carry only author and cover tags, so ItemMenuCallback opens a list
                    // book by clicking the row instead of reading tags.
                    itemLayout.setId(book.getInt("id"));

                    itemLayout.setTag(R.id.tag_author, book
                            .getString("author"));
                    itemLayout.setTag(R.id.tag_cover, coverUrl);

                    // setup text layer

                    textLayout = new LinearLayout(app.activity);
                    params3 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The text column starts past the cover width plus a tagHeight gap.
                    params3.setMargins(itemWidth + tagHeight, 0, 0, 0);
                    textLayout.setLayoutParams(params3);
                    textLayout.setOrientation(LinearLayout.VERTICAL);
                    itemLayout.addView(textLayout);

                    // Child 1 of the row, as updateWordCounts expects; child 0 is the text column.
                    bookWords = new TextView(app.activity);
                    bookWords.setId(R.id.tag_id);
                    params3 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            (int) (12 * app.displayMetrics.density)
                    );
                    params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
                    params3.setMargins((int) (5 * app.displayMetrics.density), 0, 0, (int) (5 * app.displayMetrics.density));
                    bookWords.setLayoutParams(params3);
                    bookWords.setGravity(Gravity.CENTER);
                    bookWords.setIncludeFontPadding(false);
                    bookWords.setPadding((int) (2 * app.displayMetrics.density), 0, (int) (2 * app.displayMetrics.density), 0);
                    wordsText = app.webNavigator.formatCount(book
                            .getInt("words"));
                    bookWords.setText(wordsText[0] + wordsText[1]
                            + app.activity.getString(R.string.only_word));
                    bookWords.setTextSize(9f);
                    bookWords.setTextColor(ContextCompat.getColor(app.activity, R.color.taglabel_color));
                    bookWords.setBackgroundResource(R.drawable.rounded_rect_greendeco);

                    itemLayout.addView(bookWords);

                    if (book.has("new_dot")) {
                        ImageView updateIcon = new ImageView(app.activity);
                        updateIcon.setImageResource(R.drawable.update_red);
                        params3 = new RelativeLayout.LayoutParams(
                                badgeSize + smallPadding
                                        + mediumPadding, badgeSize
                                + smallPadding + mediumPadding);
                        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
                        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
                        updateIcon.setLayoutParams(params3);
                        updateIcon.setId(R.id.red_dot);
                        itemLayout.addView(updateIcon);
                    }

                    nameLabel = new TextView(app.activity);
                    nameLabel.setText(book.getString("name"));
                    nameLabel.setMaxLines(2);
                    nameLabel.setEllipsize(TextUtils.TruncateAt.END);
                    nameLabel.setTextSize(16f);
                    nameLabel.setTextColor(ContextCompat.getColor(app.activity, R.color.main_darker));
                    textLayout.addView(nameLabel);

                    authorLabel = new TextView(app.activity);
                    // An empty artist shows the author alone; otherwise author and artist are
                    // joined with a slash.
                    if (book.getString("artist").equals("")) {
                        authorLabel.setText(book.getString("author"));
                    } else {
                        authorLabel.setText(book.getString("author") + "/"
                                + book.getString("artist"));
                    }
                    authorLabel.setMaxLines(1);
                    authorLabel.setSingleLine(true);
                    authorLabel.setEllipsize(TextUtils.TruncateAt.END);
                    authorLabel.setTextSize(13f);
                    authorLabel.setTextColor(ContextCompat.getColor(app.activity, R.color.main_gray));
                    textLayout.addView(authorLabel);

                    aboutLabel = new TextView(app.activity);
                    params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    // Weight 1 gives the description whatever height is left between the name and
                    // author lines and the date and extra lines.
                    params2.weight = 1f;
                    params2.setMargins(0, mediumPadding, 0, 0);
                    aboutLabel.setLayoutParams(params2);
                    aboutLabel.setText(ParagraphIndenter.indentParagraphs(book.getString("about")));
                    aboutLabel.setEllipsize(TextUtils.TruncateAt.END);
                    aboutLabel.setTextSize(13f);
                    aboutLabel.setLineSpacing(0f, 1.2f);
                    aboutLabel.setTextColor(ContextCompat.getColor(app.activity, R.color.main_dark));
                    // Registers ItemLayoutListener on this label for each layout pass.
                    aboutLabel.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ItemLayoutListener(this, aboutLabel));

                    textLayout.addView(aboutLabel);

                    bookUpdate = new TextView(app.activity);
                    // up is multiplied by 1000, so it is treated as seconds and the formatter
                    // receives milliseconds.
                    bookUpdate
                            .setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm",
                                    book.getLong("up") * 1000)
                                    + " " + app.activity.getResources().getString(R.string.update_label));
                    bookUpdate.setMaxLines(1);
                    bookUpdate.setSingleLine(true);
                    bookUpdate.setEllipsize(TextUtils.TruncateAt.END);
                    bookUpdate.setTextSize(11f);
                    bookUpdate.setTextColor(ContextCompat.getColor(app.activity, R.color.main_gray));
                    textLayout.addView(bookUpdate);

                    additionLabel = new TextView(app.activity);
                    additionLabel.setText(book.getString("nstv") + " "
                            + book.getString("nstc"));
                    additionLabel.setMaxLines(1);
                    additionLabel.setSingleLine(true);
                    additionLabel.setEllipsize(TextUtils.TruncateAt.END);
                    additionLabel.setTextSize(12f);
                    additionLabel.setTextColor(ContextCompat.getColor(app.activity, R.color.main_light));
                    textLayout.addView(additionLabel);

                    // List entries keep left at 0 and book id 0, and turn off EXIF handling and
                    // memory caching.
                    options = new DisplayOptions(0, top, itemWidth,
                            itemHeight, coverUrl, 0);
                    options.considerExif = false;
                    options.cacheInMemory = false;
                    itemInfos.add(options);

                    listContainer.addView(itemLayout);
                }

            }

            // Sorted ids are concatenated without separators: shown ids 12 and 3 give "312".
            Collections.sort(allIds);
            int totalIds = allIds.size();
            StringBuilder s = new StringBuilder();

            for (int i = 0; i < totalIds; i++) {
                s.append(((Integer) allIds.get(i)).toString());
            }
            app.settings.favorites.title = s.toString();

            // Both modes build the manager with the same arguments, including a visible height of
            // the screen height minus 55dp; only the grid registers click and long-click
            // listeners, which receive a book id.
            if (viewMode == 1) {
                if (layoutManager == null) {
                    layoutManager = new LazyImageList(itemInfos,
                            overlayLayout, scrollView, rowHeight,
                            columnCount,
                            (int) (app.displayMetrics.heightPixels - 55 * app.displayMetrics.density),
                            options2, this.options);
                    layoutManager.setClickListener(itemClickListener);
                    layoutManager.setLongClickListener(itemLongClickListener);
                }

            } else {
                if (layoutManager == null) {
                    layoutManager = new LazyImageList(itemInfos,
                            overlayLayout, scrollView, rowHeight,
                            columnCount,
                            (int) (app.displayMetrics.heightPixels - 55 * app.displayMetrics.density),
                            options2, this.options);
                }

            }
        } catch (Exception e) {
        }

        // Reached even when a record fails: an exception in the loop, such as a missing key, skips
        // the rest of the books and the layout manager, but the spinner still stops here.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Drops the red_dot badge from each item whose id the favorites no longer flag. Each child has
     * its own try, so an exception on one child only skips that child.
     */
    private void removeNewDots() {

        if (viewMode == 1) {
            int total = gridContainer.getChildCount();
            for (int i = 0; i < total; i++) {
                try {
                    View child = gridContainer.getChildAt(i);
                    if (!app.settings.favorites.hasNewDot(child.getId())) {
                        ((RelativeLayout) child).removeView(child
                                .findViewById(R.id.red_dot));
                    }
                } catch (Exception e) {
                }
            }
        } else {
            int total = listContainer.getChildCount();
            for (int i = 0; i < total; i++) {
                try {
                    View child = listContainer.getChildAt(i);
                    if (!app.settings.favorites.hasNewDot(child.getId())) {
                        ((RelativeLayout) child).removeView(child
                                .findViewById(R.id.red_dot));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Covers the refresh area with the loading animation, then sends the removal request; for book
     * 42 the body is {"bid":42}. The response goes to cancelCallback.
     */
    void startCancelFavorite(int bid) {
        bookId = bid;
        loadingView.setLayoutParams(refreshLayout.getLayoutParams());
        loadingView.setImageDrawable(app.settings.loadingGif);
        // The parent chosen here must be the same one finishCancelFavorite removes the view from.
        if (app.statusBarOverlap) {
            ((ViewGroup) ((ViewGroup) rootView).getChildAt(1))
                    .addView(loadingView);
        } else {
            ((FrameLayout) rootView).addView(loadingView);
        }
        httpClient
                .requestByName("bookCancelFavorite", "{\"bid\":" + bid + "}",
                        cancelCallback);
    }

    void finishCancelFavorite(boolean success) {
        // On failure the book stays on the shelf.
        if (success) {
            app.settings.favorites.removeRecord(bookId);
        }

        // Both image clears plus GONE drop the animation before the view is detached.
        loadingView.setImageBitmap(null);
        loadingView.setImageDrawable(null);
        loadingView.setVisibility(View.GONE);

        if (app.statusBarOverlap) {
            ((ViewGroup) ((ViewGroup) rootView).getChildAt(1))
                    .removeView(loadingView);
        } else {
            ((FrameLayout) rootView).removeView(loadingView);
        }

        // Reloads on failure too, redrawing the shelf from the records as they stand.
        reload();
    }

    /**
     * When the records are marked dirty the shelf is rebuilt on a later UI pass; otherwise the
     * existing layout manager is only asked to update.
     */
    public void onResume() {
        if (app.settings.favorites.dirty) {
            gridContainer.post(new ReloadRunnable(this));
        } else {
            if (layoutManager != null) {
                layoutManager.postUpdate();
            }
        }
    }

    /**
     * Three independent checks, any or all of which may act in one call: dirty posts a redraw,
     * newDotPending strips stale badges right away, and ready posts an update.
     */
    public void refreshState() {
        if (app.settings.favorites.dirty) {
            gridContainer.post(new RedrawRunnable(this));
        }
        if (app.settings.favorites.newDotPending) {
            removeNewDots();
        }
        if (app.settings.favorites.ready) {
            gridContainer.post(new UpdateRunnable(this));
        }
    }

    /**
     * Recycles the layout manager without dropping it, so onResume can call postUpdate on the same
     * instance.
     */
    public void onPause() {
        // recycle layout manager
        if (layoutManager != null) {
            layoutManager.recycle();
        }
    }
}
